package oracle.jms;

import java.sql.SQLException;

import oracle.sql.Datum;

/**
 * The value of one message property: its Java type (20 boolean, 21 byte,
 * 22 short, 23 int, 24 long, 25 float, 26 double, 27 String) and the value
 * as a String or as a NUMBER.
 */
class AQjmsPropDatum
{
    private final int    m_type;
    private final Object m_value;   // String or Datum

    AQjmsPropDatum(int javaType, String value) throws SQLException
    {
        m_type = javaType;
        m_value = value;
    }

    AQjmsPropDatum(int javaType, Datum value) throws SQLException
    {
        m_type = javaType;
        m_value = value;
    }

    int getType() throws SQLException
    {
        return m_type;
    }

    Object getValue() throws SQLException
    {
        return m_value;
    }

    String getStringValue() throws SQLException
    {
        if (m_value instanceof Datum)
            return ((Datum)m_value).stringValue();
        return (String)m_value;
    }

    Datum getDatumValue() throws SQLException
    {
        return (m_value instanceof Datum) ? (Datum)m_value : null;
    }
}
