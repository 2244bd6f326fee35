/*
 * Declares the one method that supplies the servlet's AQ data source.
 */
package oracle.AQ.xml;

interface AQxmlServletSetup 
{
  public AQxmlDataSource getAQDataSource() throws AQxmlException;
}
