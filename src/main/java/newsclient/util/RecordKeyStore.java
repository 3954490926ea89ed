package newsclient.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Utility class used to store lookupable data in record stores.
 */
public final class RecordKeyStore
{
  /** Used to synchronize access to RecordStores on a name level */
  private static final Object LOCK = new Object();

  /** List of all currently open record stores */
  private static Vector openNames = null;

  /** The name used to reference the record store */
  private String name = null;

  /** The RecordStore where keys are stored */
  private RecordStore keyStore = null;

  /** The RecordStore where data is stored */
  private RecordStore dataStore = null;

  /** Object used to lock on when accessing the internal record stores */
  private final Object storeLock = new Object();

  /**
   * Creates an instance of the RecordKeyStore with the given name. Creating an
   * instance with the same name more than once results in behavior similar to a
   * singleton, as the underlying record store data is identical.
   * 
   * @param name the name to use to reference the record store; this name is
   *        only used internally by the underlying record store
   */
  public RecordKeyStore(String name)
  {
    // The shared list of open names is created once, under LOCK, by whichever instance comes
    // first.
    synchronized (LOCK)
    {
      if (openNames == null) openNames = new Vector();
    }

    this.name = name;
  }

  /**
   * Opens the key record store. The data and key stores can only be accessed
   * when this method is called.
   * 
   * @exception RecordStoreException if there is an error opening the record
   *            stores
   */
  public final void open() throws RecordStoreException
  {
    //
    // Obtain a lock on the record store and mark it as open
    //
    synchronized (LOCK)
    {
      // Only one open per name is allowed at a time. Another open() with the same name blocks
      // until close() releases it. The check repeats after every wakeup, and an interrupt just
      // resumes the wait.
      while (isInUse(name))
      {
        try
        {
          LOCK.wait();
        }
        catch (InterruptedException ex)
        {
        }
      }
      // The check and the mark happen under the same LOCK, so two threads cannot both claim a
      // name.
      markOpen(name);
    }

    //
    // Create the underlying record stores
    //
    synchronized (storeLock)
    {
      // Both stores are opened and cleared together, so they are either both null or both open.
      if (keyStore == null && dataStore == null)
      {
        try
        {
          keyStore = RecordStore.openRecordStore(name, true);
          // For a name such as "feeds" this opens "feeds" for keys and "feeds_data" for values.
          dataStore = RecordStore.openRecordStore(name + "_data", true);
        }
        catch (RecordStoreException ex)
        {
          // A store that opened is closed again and the name released, so a later open() of
          // the name does not wait for a close() that never comes.
          close();
          throw ex;
        }
      }
    }
  }

  /**
   * Closes the key record store.
   * 
   * @exception RecordStoreException if there is an error closing the record
   *            stores
   */
  public final void close() throws RecordStoreException
  {
    //
    // Close the underlying record stores
    //
    synchronized (storeLock)
    {
      if (keyStore != null) keyStore.closeRecordStore();
      if (dataStore != null) dataStore.closeRecordStore();
      keyStore = null;
      dataStore = null;
    }

    //
    // Mark the record stores as closed and release the lock
    //
    synchronized (LOCK)
    {
      release(name);
      // The name has already been removed. Every waiter is woken, as they may wait for other
      // names; the one that waits for this name claims it.
      LOCK.notifyAll();
    }

  }

  /**
   * Retrieves value data from the record store.
   * 
   * @param key the key identifying the value
   * @return the data of the key/value pair
   * @exception RecordStoreException if there is a problem reading the data
   */
  public final byte[] readValue(String key) throws RecordStoreException
  {
    //
    // Retrieve the value from the record store
    //
    byte[] data = null;
    synchronized (storeLock)
    {
      int dataRecord = 0;
      // The result is null when the key is absent. The key record holds the data record id, and
      // that id is used to read the data store.
      if ((dataRecord = findDataId(key)) != -1) data = dataStore.getRecord(dataRecord);
    }

    return data;
  }

  /**
   * Writes a key/value pair to the record store. If the key alread exists in
   * the record store, the value is simply overwritten.
   * 
   * @param key the key identifying the value
   * @param value the data for the key
   * @return the old value if one existed
   * @exception RecordStoreException if there is a problem writing the data
   */
  public final byte[] putValue(String key, byte[] value) throws RecordStoreException
  {
    byte[] old = null;
    synchronized (storeLock)
    {
      int keyRecord = -1;
      // For an existing key, the data record is overwritten in place and keeps its id, so the key
      // record stays unchanged. For a new key, the value is added first so its new id can be
      // written into the key record.
      if ((keyRecord = findRecordId(key)) != -1)
      {
        int dataRecord = findDataId(key);
        old = dataStore.getRecord(dataRecord);
        dataStore.setRecord(dataRecord, value, 0, value.length);
      }
      else writeKeyRecord(key, dataStore.addRecord(value, 0, value.length));
    }

    return old;
  }

  /**
   * Enumerates the key records looking for the record id corresponding to the
   * key.
   */
  private final int findRecordId(final String key) throws RecordStoreException
  {
    //
    // Create the enumeration using a filter matching the key
    //
    RecordEnumeration recordEnum = null;
    // The first matching key record is used. Keys stay unique because putValue updates an existing
    // key instead of adding another. The enumeration is destroyed once read, to free what it
    // holds.
    try
    {
      if ((recordEnum = keyStore.enumerateRecords(new RecordFilter()
      {
        private String match = null;

        {
          match = key;
        }

        public final boolean matches(byte[] data)
        {
          //
          // Check to see if the key matches the key in this record
          //
          boolean hit = false;
          try
          {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            // Each key record starts with the UTF key. A record that cannot be read counts as no
            // match.
            hit = match.equals(dis.readUTF());
          }
          catch (Exception ex)
          {
            System.err.println("Error filtering key record id: " + ex);
          }

          return hit;
        }

      }, null, false)).hasNextElement()) { return recordEnum.nextRecordId(); }

      else return -1;
    }
    finally
    {
      if (recordEnum != null) recordEnum.destroy();
    }
  }

  /**
   * Gets the data record id by looking up the corresponding key in the key
   * store. If the key does not exist, -1 is returned.
   */
  private final int findDataId(String key) throws RecordStoreException
  {
    //
    // Perform the key lookup to find the data entry corresponding
    // to the supplied key
    //
    int rid = -1, keyRid = findRecordId(key);
    try
    {
      //
      // If the key exists, retrieve it's saved record id
      //
      if (keyRid != -1)
      {
        //
        // Get the array holding the key data, then extract the key
        // and the Record ID from the key matrix
        //
        byte[] keyMat = keyStore.getRecord(keyRid);
        ByteArrayInputStream bais = new ByteArrayInputStream(keyMat);
        DataInputStream dis = new DataInputStream(bais);

        //
        // Make sure the key matches the requested key, then read
        // the Record ID
        //
        if (dis.readUTF().equals(key)) rid = dis.readInt();
      }
    }
    catch (IOException ex)
    {
      System.err.println("Error getting data rid: " + ex);
    }

    return rid;
  }

  /**
   * Write the key record, which consists of the key string and an integer
   * representing the id of the corresponding record.
   */
  private final int writeKeyRecord(String key, int dataRid) throws RecordStoreException
  {
    int keyRid = -1;
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // Key record layout: the key as length-prefixed modified UTF-8, then the 4-byte data record
      // id.
      dos.writeUTF(key);
      dos.writeInt(dataRid);
      dos.flush();

      byte[] keyMat = baos.toByteArray();

      keyRid = keyStore.addRecord(keyMat, 0, keyMat.length);
      dos.close();
      baos.close();
    }
    catch (IOException ex)
    {
      System.err.println("Error adding key record: " + ex);
    }

    return keyRid;
  }

  /**
   * Tests to see if the record store is currently in use by a thread.
   */
  private static final boolean isInUse(String name)
  {
    boolean hit = false;
    // Callers hold LOCK while this list is searched or changed.
    for (Enumeration names = openNames.elements(); names.hasMoreElements();)
    {
      String open = (String) names.nextElement();
      if (open.equals(name))
      {
        hit = true;
        break;
      }
    }
    return hit;
  }

  /**
   * Marks the given name as open.
   */
  private static final void markOpen(String name)
  {
    openNames.addElement(name);
  }

  /**
   * Releases the given name.
   */
  private static final void release(String name)
  {
    // Only the first matching entry is removed, because each open() adds exactly one.
    for (int i = 0; i < openNames.size(); i++)
    {
      if (name.equals(openNames.elementAt(i)))
      {
        openNames.removeElementAt(i);
        break;
      }
    }
  }

}
