package oracle.AQ.xml;

import java.util.ListResourceBundle;

/**
Spanish version of the error message class for the XML gateway.
*/

public class AQxmlMessages_es extends ListResourceBundle
{ 
  /**
   * Hands ListResourceBundle the static table directly, and it builds its key lookup from these
   * rows on first use. Adding a message therefore means adding a two-entry row with a new number
   * string. Leaving out a key that another language bundle defines makes that lookup fall back to
   * a parent bundle, if one exists.
   */
  public Object [][] getContents() { return contents; }

  // Messages from 400-499 are only for the XML gateway

  static final Object [][] contents = {
	  { "400", "Se debe especificar el nombre del destino"	},
	  { "401", "Error interno {0}"	},
	  { "402", "Clase no encontrada: {0}"	},
	  { "403", "Excepci\u00F3n de E/S {0}"	},
	  { "404", "Excepci\u00F3n de An\u00E1lisis de XML"	},
	  { "405", "Excepci\u00F3n SAX de XML"	},
	  { "406", "Excepci\u00F3n {0} de JMS"	},
	  { "407", "Operaci\u00F3n no permitida en {0}" },
	  { "408", "Fallo al convertir: tipo de propiedad no v\u00E1lido"},
	  { "409", "No existe ese elemento"},
	  { "410", "Excepci\u00F3n SQL de XML" },
	  { "411", "El cuerpo de payload no puede ser nulo" },
	  { "412", "Fallo en la conversi\u00F3n de bytes" },
	  { "413", "No est\u00E1 permitida la validaci\u00F3n autom\u00E1tica para la operaci\u00F3n" },
	  { "414", "Se debe especificar el propietario del destino" },
	  { "415", "Valor de visibilidad no v\u00E1lido" },
	  { "416", "El modo de eliminaci\u00F3n de la cola no es v\u00E1lido" },
	  { "417", "Modo de navegaci\u00F3n no v\u00E1lido" },
	  { "418", "Valor no v\u00E1lido para wait_time" },
	  { "419", "ConnectionPoolDataSource no v\u00E1lido" },
	  { "420", "Valor no v\u00E1lido para cache_size" },
	  { "421", "Valor no v\u00E1lido para cache_scheme" },
	  { "422", "Etiqueta no v\u00E1lida: {0}" },
	  { "423", "Valor no v\u00E1lido" },
	  { "424", "Cabecera de mensaje no v\u00E1lida" },
	  { "425", "Se debe especificar el nombre de la propiedad" },
	  { "426", "No existe la propiedad" },
	  { "427", "Se debe especificar el nombre del suscriptor" },
	  { "428", "Se debe especificar un mensaje v\u00E1lido" },
	  { "429", "Se debe especificar la opci\u00F3n de registro" },
	  { "430", "Se debe especificar el enlace de base de datos" },
	  { "431", "Se debe especificar el n\u00FAmero de secuencia" },
	  { "432", "Se debe especificar el estado" },
	  { "433", "Usuario no autenticado"},
	  { "434", "Origen de datos no v\u00E1lido" },
	  { "435", "Ubicaci\u00F3n del esquema no v\u00E1lida" },
	  { "436", "Excepci\u00F3n AQ" },
	  { "437", "Destino no v\u00E1lido" },
	  { "438", "El agente AQ {0} no se ha asignado a un usuario de base de datos v\u00E1lido" },
	  { "439", "Documento de esquema no v\u00E1lido" },
	  { "440", "Operaciones no v\u00E1lidas: El agente {0} se asigna a m\u00E1s de un usuario de base de datos" },
	  { "441", "{0} no puede ser nulo" },
	  { "442", "El nombre y la direcci\u00F3n del agente no pueden ser nulos" },
	  { "443", "El modo de visibilidad inmediato no est\u00E1 soportado para esta cola/tema" },
	  { "444", "Esta opci\u00F3n no est\u00E1 soportada todav\u00EDa" },
	  { "445", "Se debe especificar el alias de destino" },
	  { "446", "Se debe especificar el alias del agente" },
	  { "447", "error al acceder al servidor LDAP" },
	  { "448", "Tipo de contenido no v\u00E1lido" }
	};

} // class AQxmlMessages_es
