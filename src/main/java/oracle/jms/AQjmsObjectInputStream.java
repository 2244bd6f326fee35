package oracle.jms;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class AQjmsObjectInputStream extends ObjectInputStream
{
   private ClassLoader     classLoader;

  // constructor
   //
  public AQjmsObjectInputStream(InputStream in, ClassLoader classLoader)
    throws IOException
  {
    super(in);

    this.classLoader = classLoader;
  }



  public ClassLoader getClassLoader()
  {
    return classLoader;
  }


  // resolveClass -- overriding the resolveClass method of the
  //                 ObjectInputStream, so that we get an object of
  //                 the right type, when deserializing the object.
  //
  public Class resolveClass(ObjectStreamClass type)
    throws IOException, ClassNotFoundException
  {
    // first use the Class.forName(String, boolean, ClassLoader) method
    // to resolve the object
    Class clz = null;
    
    AQjmsOracleDebug.trace(
      4,
      "AQjmsObjectInputStream.resolveClass",
      "trying to resolve class " +
      type.getName()
    );
    
    try
    {
      AQjmsOracleDebug.trace(
        4,
        "AQjmsObjectInputStream.resolveClass",
        "resolve using Class.forName(String, boolean,ClassLoader) method"
      );
      clz= AQjmsReflect.classReflect.forName(
        type.getName(), //Name of the class to be loaded
        true,
        getClassLoader()
      );
    }
    catch(ClassNotFoundException cnfe)
    {
      AQjmsOracleDebug.trace(
          4,
          "AQjmsObjectInputStream.resolveClass",
          "Class.forName(String, boolean,ClassLoader) fail to find class");
    }
    if(clz==null)
    {
      // didn't find, so go ahead and use Class.forName
      AQjmsOracleDebug.trace(
        4,
        "AQjmsObjectInputStream.resolveClass",
        "resolve using Class.forName(String) method"
      );
      clz =Class.forName(type.getName());
    }
    return clz;
  }

  // setClassLoader -- method to set the classloader
  //
  public void setClassLoader(ClassLoader classLoader)
  {
    this.classLoader = classLoader;
  }

}
