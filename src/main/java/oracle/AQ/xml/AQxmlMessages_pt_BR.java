/*
 * Supplies the Brazilian Portuguese text for the AQ XML error codes as a
 * java.util.ListResourceBundle. ResourceBundle.getBundle picks this class for the pt_BR locale by
 * matching the _pt_BR suffix of the class name. On the first lookup it calls getContents to build
 * its key map. Callers fetch a message by its code string, for example getString("406"). The text
 * comes back unformatted, so a {0} marker is still there for the caller to fill.
 */
package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
 * Renaming this class breaks locale resolution, because getBundle derives the class name from the
 * base name plus the locale suffix.
 */
public class AQxmlMessages_pt_BR extends ListResourceBundle {
  /**
   * Each row is a key/value pair: a three-digit code from 400 to 448, each used once, then its
   * message. A null key or value would make the first lookup throw NullPointerException.
   */
  static final Object[][] contents = {
    {"400","Nome de destino deve ser especificado"},
    {"401","Erro interno {0}"},
    {"402","Classe não encontrada: {0}"},
    {"403","Exceção de E/S {0}"},
    {"404","Exceção de Análise XML"},
    {"405","Exceção de SAX XML"},
    {"406","Exceção de JMS {0}"},
    {"407","Operação não permitida em {0}"},
    {"408","Conversão falhou - tipo de propriedade inválido"},
    {"409","Elemento não existe"},
    {"410","Exceção de SQL XML"},
    {"411","Corpo da carga útil não pode ser nulo"},
    {"412","Conversão de byte falhou"},
    {"413","Commit automático não permitido para operação"},
    {"414","Proprietário de destino deve ser especificado"},
    {"415","Valor de Visibilidade inválido"},
    {"416","Modo de Desenfileiramento Inválido"},
    {"417","Modo de Navegação Inválido"},
    {"418","Valor inválido para wait_time"},
    {"419","ConnectionPoolDataSource inválida"},
    {"420","Valor inválido para cache_size"},
    {"421","Valor inválido para cache_scheme"},
    {"422","Tag inválida- {0}"},
    {"423","Valor inválido"},
    {"424","Cabeçalho de mensagem inválido"},
    {"425","Nome da propriedade deve ser especificado"},
    {"426","Propriedade não existe"},
    {"427","Nome do assinante deve ser especificado"},
    {"428","Deve ser especificada uma mensagem válida"},
    {"429","Opção de Registro deve ser especificada"},
    {"430","Vínculo de Banco de Dados deve ser especificado"},
    {"431","Número de Seqüência deve ser especificado"},
    {"432","Deve ser especificado"},
    {"433","Usuário não autenticado"},
    {"434","Origem de dados inválida"},
    {"435","Localização do esquema inválida"},
    {"436","Exceção de AQ"},
    {"437","Destino Inválido"},
    {"438","Agente de AQ {0} não está mapeado para um usuário de banco de dados válido"},
    {"439","Documento de esquema inválido"},
    {"440","Operações inválidas  - agente {0} mapeia para mais de um usuário do banco de dados"},
    {"441","{0} não pode ser nulo"},
    {"442","Nome e Endereço para Agente não podem ser nulos"},
    {"443","Modo de visibilidade IMMEDIATE não suportado para esta fila/tópico"},
    {"444","Este recurso ainda não é suportado"},
    {"445","O apelido de destino deve ser especificado"},
    {"446","Apelido de agente deve ser especificado"},
    {"447","erro ao acessar o servidor LDAP"},
    {"448","Tipo de Conteúdo Inválido"},
  };
  /**
   * Hands back the static array itself rather than a copy.
   */
  public Object[][] getContents() {return contents;}
}
