/*
 * Holds a bytes message body as a sequence of primitive values, either reading from a given array
 * or writing into a growing buffer. The no-argument constructor starts in write mode (1) and the
 * array constructor starts in read mode (0). Every read method throws WrongAccessModeException in
 * write mode, and every write method throws it in read mode. flush returns the bytes written so
 * far without changing mode, reset rewinds reading or switches from writing to reading, and clean
 * drops the streams. Values use the DataOutputStream big-endian layout, so reads must follow the
 * order and types of the writes.
 */
package oracle.jms.plsql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

// accessMode: 0 = read mode, 1 = write mode
class BytesMsgEntity extends MsgEntity
{
   /**
    * Only 0 or 1, and only reset changes it, always from 1 to 0.
    */
   private int accessMode;
   /**
    * In read mode this is the array being read. In write mode it stays null until flush or reset
    * takes a snapshot of the buffer.
    */
   private byte[] data;
   private DataInputStream dataInput;
   private ByteArrayOutputStream byteOutput;
   private DataOutputStream dataOutput;

   BytesMsgEntity ()
   {
      byteOutput = new ByteArrayOutputStream();
      dataOutput = new DataOutputStream( byteOutput );
      accessMode = 1;
   }

   BytesMsgEntity ( byte[] data )
   {
      this.data = data;
      // Reads run directly over the caller's array, not over a copy.
      dataInput = new DataInputStream( new ByteArrayInputStream( data ) );
      accessMode = 0;
   }

   void clean ()
   throws IOException
   {
      // clean leaves the stream fields null, so no read, write, write-mode flush or reset can
      // follow it.
      if ( accessMode == 0 ) {
         if ( dataInput != null ) {
            dataInput.close();
            dataInput = null;
         }
         data = null;
      }
      else {
         if ( dataOutput != null ) {
            dataOutput.close();
            dataOutput = null;
         }
         if ( byteOutput != null ) {
            byteOutput.close();
            byteOutput = null;
         }
         data = null;
      }
   }

   byte[] flush ()
   throws IOException
   {
      if ( accessMode == 1 ) {
         // This takes a snapshot, and writing can continue afterwards. For example, writeInt then
         // flush gives 4 bytes, and a further writeShort then flush gives 6.
         data = byteOutput.toByteArray();
      }
      // In read mode this returns the original array, or null after clean.
      return data;
   }

   int getMode ()
   {
      return accessMode;
   }

   boolean readBoolean ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readBoolean();
   }

   byte readByte ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readByte();
   }

   int readBytes ( byte[] data )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
      {
         try {
            // Fills up to data.length bytes and returns the count. At end of stream, read itself
            // returns -1. For example, with 5 bytes left and an 8-byte array it returns 5, then -1
            // on the next call.
            return dataInput.read( data );
         }
         catch ( EOFException e ) {
            return -1;
         }
      }
   }

   char readChar ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readChar();
   }

   double readDouble ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readDouble();
   }

   float readFloat ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readFloat();
   }

   int readInt ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readInt();
   }

   long readLong ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readLong();
   }

   short readShort ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readShort();
   }

   String readUTF ()
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else {
         try {
           // Reads a 2-byte length and then modified UTF-8. Running out of input returns null
           // here, whereas readInt and similar methods let EOFException propagate.
           return dataInput.readUTF();
         }
         catch ( EOFException e ) {
            return null;
         }
      }
   }

   int readUnsignedByte ()
   throws WrongAccessModeException, IOException
   {
      // Returns the byte as 0 to 255. For example, 0xFF gives 255 here, while readByte gives -1.
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readUnsignedByte() ;
   }

   int readUnsignedShort ()
      throws WrongAccessModeException, IOException
   {
      if ( accessMode == 1 )
         throw new WrongAccessModeException();
      else 
         return dataInput.readUnsignedShort();
   }

   void reset ()
   throws IOException
   {
      // In read mode this reopens the stream at byte 0 of the same array, so reading starts over.
      if ( accessMode == 0 ) {
         dataInput.close();
         dataInput = new DataInputStream( new ByteArrayInputStream( data ) );
      }
      else {
         // Switching to read mode closes the output, takes a snapshot of its bytes and drops the
         // output streams. Any later write then throws WrongAccessModeException.
         dataOutput.close();
         data = byteOutput.toByteArray();
         dataOutput = null;
         byteOutput = null;
         dataInput = new DataInputStream( new ByteArrayInputStream( data ) );
         accessMode = 0;
      }
   }

   void writeBoolean ( boolean value )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeBoolean( value );
   }

   void writeByte ( byte value )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeByte ( value );
   }

   void writeBytes ( byte[] value, int offset, int length )
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.write( value, offset, length );
   }

   void writeChar ( char value )
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeChar ( value );
   }

   void writeDouble ( double value )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeDouble ( value );
   }

   void writeFloat ( float value )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeFloat ( value );
   }

   void writeInt ( int value )
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeInt ( value );
   }

   void writeLong ( long value )
   throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeLong ( value );
   }

   void writeShort ( short value )
       throws WrongAccessModeException, IOException
   {
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeShort ( value );
   }

   void writeUTF ( String value )
   throws WrongAccessModeException, IOException
   {
      // Writes a 2-byte length prefix and then modified UTF-8, so a string longer than 65535
      // encoded bytes raises UTFDataFormatException.
      if ( accessMode == 0 )
         throw new WrongAccessModeException();
      else 
         dataOutput.writeUTF ( value );
   }
}
