/*
 * Supplies Portuguese texts for message codes 400 through 448 as a ListResourceBundle that
 * ResourceBundle.getBundle finds through the _pt suffix in its class name. On first use, the
 * bundle asks getContents for the static pairs and stores them in a lookup keyed by code string.
 * Requests for a code missing from this table go to any parent bundle, and end in
 * MissingResourceException if none has it. Texts with {0} are returned raw for the caller to
 * format.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * This class must remain public and keep a no-argument constructor, because getBundle instantiates
 * it through reflection.
 */
public class AQxmlMessages_pt extends ListResourceBundle
{
  /**
   * Returns the shared static array without copying it, so writing into the result would alter the
   * messages every later loader of this class sees.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The first element of each row is the String key and the second is its text. The bundle rejects
   * a null in either slot with NullPointerException. Keys must be unique, because a repeat
   * replaces the earlier text.
   */
  static final Object[][] contents = {
    {"400" , "É necessário especificar o nome do destino"},
    {"401" , "Erro interno {0}"},
    {"402" , "Classe não encontrada: {0}"},
    {"403" , "Excepção de E/S {0}"},
    {"404" , "Excepção de Análise de XML "},
    {"405" , "Excepção de XML SAX "},
    {"406" , "Excepção de JMS {0}"},
    {"407" , "Operação não permitida em {0}"},
    {"408" , "Falha na conversão - tipo de propriedade inválido"},
    {"409" , "O elemento não existe"},
    {"410" , "Excepção de XML SQL "},
    {"411" , "Não é possível que o corpo do payload seja nulo "},
    {"412" , "Falha na conversão de bytes"},
    {"413" , "Autocommit não é permitido para a operação"},
    {"414" , "É necessário especificar o proprietário do destino"},
    {"415" , "Valor de Visibilidade inválido"},
    {"416" , "Modo de Eliminação da Fila de Espera inválido"},
    {"417" , "Modo de Navegação inválido"},
    {"418" , "Valor inválido de wait_time"},
    {"419" , "ConnectionPoolDataSource inválido"},
    {"420" , "Valor inválido de cache_size"},
    {"421" , "Valor inválido de cache_scheme"},
    {"422" , "Identificador inválido - {0}"},
    {"423" , "Valor inválido"},
    {"424" , "Cabeçalho da mensagem inválido"},
    {"425" , "É necessário especificar o nome da propriedade"},
    {"426" , "A propriedade não existe"},
    {"427" , "É necessário especificar o nome do subscritor"},
    {"428" , "É necessário especificar uma mensagem válida"},
    {"429" , "É necessário especificar a Opção de Registo"},
    {"430" , "É necessário especificar a Referência de Base de Dados"},
    {"431" , "É necessário especificar o Número Sequencial"},
    {"432" , "É necessário especificar o estado"},
    {"433" , "Utilizador não autenticado"},
    {"434" , "Origem de dados inválida"},
    {"435" , "Localização do schema inválida"},
    {"436" , "Excepção de AQ"},
    {"437" , "Destino Inválido"},
    {"438" , "O agente de AQ {0} não corresponde a um utilizador da base de dados válido"},
    {"439" , "Documento do schema inválido"},
    {"440" , "Operações inválidas - o agente {0} corresponde a mais do que um utilizador da base de dados"},
    {"441" , "Não é possível que {0} seja nulo"},
    {"442" , "Não é possível que o Nome e o Endereço do Agente sejam nulos"},
    {"443" , "O modo de visibilidade IMMEDIATE não é suportado para esta fila de espera/tópico"},
    {"444" , "Esta funcionalidade ainda não é suportada"},
    {"445" , "É necessário especificar o pseudónimo do destino"},
    {"446" , "É necessário especificar o pseudónimo do agente"},
    {"447" , "erro no acesso ao servidor de LDAP"},
    {"448" , "Content-Type inválido"}
  };
}
