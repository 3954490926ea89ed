package newsclient.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStoreException;

import newsclient.util.RecordKeyStore;

/**
 * This class allows to save the setup data of the server connection.
 */
public final class ServerStore
{
    /**
     * Nothing to do here.
     */
    private ServerStore()
    {
    }

    /**
     * Save the servers. That is a collection of Newsgroups with setup data.
     *
     * @param servers the servers to save.
     */
    public static final void save( final ServerList servers )
    {
        try {
            // Both records are encoded before the store is opened, so an encoding failure leaves
            // the stored data unchanged.
            byte[] epm = encodeServers( servers );
            byte[] epmSettings = encodeSettings();

            RecordKeyStore rs = new RecordKeyStore( "NewsServerStore" );
            rs.open();

            // Servers and settings are kept under two separate keys in the same store, and load
            // reads them back under the same names. The store is closed when a write fails too,
            // so its name is free for the next open.
            try {
                rs.putValue( "NewsServers", epm );
                rs.putValue( "Settings", epmSettings );
            }
            finally {
                rs.close();
            }
        }
        catch( IOException ex ) {
            // Every checked failure becomes an unchecked RuntimeException that carries only the
            // message text.
            ex.printStackTrace();
            throw new RuntimeException( ex.toString() );
        }
        catch( RecordStoreException ex ) {
            ex.printStackTrace();
            throw new RuntimeException( ex.toString() );
        }
    }

    /**
     * Load the servers. That is a collection of Newsgroups with setup data.
     *
     * @return the servers loaded.
     */
    public static final ServerList load()
    {
        byte[] epm = null;
        byte[] epmSettings = null;
        ServerList servers = null;

        try {
            RecordKeyStore rs = new RecordKeyStore( "NewsServerStore" );
            rs.open();

            // try load from record store; closed when a read fails too
            try {
                epm = rs.readValue( "NewsServers" );
                epmSettings = rs.readValue( "Settings" );
            }
            finally {
                rs.close();
            }

            // Decoding happens after the store is closed. A missing or empty servers record yields
            // the default servers. A missing settings record leaves Settings at its current
            // values.
            servers = decodeServers( epm );
            decodeSettings( epmSettings );
        }
        catch( IOException ex ) {
            ex.printStackTrace();
            throw new RuntimeException( ex.toString() );
        }
        catch( RecordStoreException ex ) {
            ex.printStackTrace();
            throw new RuntimeException( ex.toString() );
        }

        return( servers );
    }

    /**
     * Encode the servers into a block.
     *
     * @param servers the servers to save.
     * @return byte array.
     */
    private static final byte[] encodeServers( final ServerList servers ) throws IOException
    {
        if( servers == null ) {
            throw new IllegalArgumentException( "No servers given" );
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );

        // Layout: an int server count, then for each server a UTF name, UTF host, int port,
        // boolean secure, UTF user, UTF password and int group count. Each group follows as a UTF
        // name, int count, long first and long last. decodeServers must read in exactly this
        // order. The counts leave out the null entries, which are skipped below.
        dos.writeInt( countItems( servers.elements() ) );

        for( Enumeration e = servers.elements(); e.hasMoreElements(); ) {
            final NewsServer server = (NewsServer)e.nextElement();

            if( server == null ) {
                continue;
            }

            String serverName  = server.getName();
            String host        = server.getHost();
            int    port        = server.getPort();
            boolean secure     = server.isSecure();
            String user        = server.getUser();
            String password    = server.getPassword();

            // Null strings are written as "" because writeUTF cannot take null. A string over
            // 65535 encoded bytes makes writeUTF throw UTFDataFormatException, which save rethrows
            // as RuntimeException.
            dos.writeUTF( (serverName == null) ? "" : serverName );
            dos.writeUTF( (host == null) ? "" : host );
            dos.writeInt( port );
            dos.writeBoolean( secure );
            dos.writeUTF( (user == null) ? "" : user );
            dos.writeUTF( (password == null) ?"" : password );

            // write groups
            dos.writeInt( countItems( server.enumerateGroups() ) );

            for( Enumeration g = server.enumerateGroups(); g.hasMoreElements(); ) {
                final Newsgroup group = (Newsgroup)g.nextElement();

                if( group == null ) {
                    continue;
                }
                String groupName = group.getGroupName();
                // The count written is the number of articles currently loaded, not the
                // server-side value from getCount.
                int    count = group.getArticleCount();
                long   firstArticle = group.getFirstArticle();
                long   lastArticle = group.getLastArticle();

                dos.writeUTF( (groupName == null) ? "" : groupName );
                dos.writeInt( count );
                dos.writeLong( firstArticle );
                dos.writeLong( lastArticle );
            }
        }

        dos.flush();

        byte[] epm = baos.toByteArray();

        return epm;
    }

    /**
     * Count the entries that are not null.
     *
     * @param items the entries.
     * @return the count.
     */
    private static final int countItems( final Enumeration items )
    {
        int count = 0;

        while( items.hasMoreElements() ) {
            if( items.nextElement() != null ) {
                count++;
            }
        }

        return( count );
    }

    /**
     * Decode the servers from a block.
     *
     * @param epm is the encoded servers.
     * @return the servers decoded.
     */
    private static final ServerList decodeServers( final byte[] epm ) throws IOException
    {
        if( epm == null || epm.length == 0 ) {
            // nothing stored yet, create the default servers
            return createDefaultServers();
        }

        // read servers
        ByteArrayInputStream bais = new ByteArrayInputStream( epm );
        DataInputStream dis = new DataInputStream( bais );

        // A truncated record raises EOFException, an IOException, which load rethrows as
        // RuntimeException.
        int size = dis.readInt();

        ServerList servers = new ServerList();

        for( int i = 0; i < size; ++i ) {
            String name      = dis.readUTF();
            String host      = dis.readUTF();
            int    port      = dis.readInt();
            boolean secure   = dis.readBoolean();
            String user      = dis.readUTF();
            String password  = dis.readUTF();

            NewsServer server = new NewsServer( name, host, port, secure, user, password );
            servers.add( server );

            // add groups
            int groups = dis.readInt();

            for( int g = 0; g < groups; ++g ) {
                String groupName  = dis.readUTF();
                int    count      = dis.readInt();
                long   firstNr    = dis.readLong();
                long   lastNr     = dis.readLong();

                // The constructor zeroes all three numbers if any is negative, and throws
                // IllegalArgumentException for an empty name.
                Newsgroup group = new Newsgroup( groupName, count, firstNr, lastNr );
                server.addGroup( group );
            }
        }

        return( servers );
    }

    /**
     * Encode the settings into a block.
     *
     * @return byte array.
     */
    private static final byte[] encodeSettings() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( baos );

        final int     pageSize  = Settings.getPageSize();
        final int     cacheSize = Settings.getCacheSize();
        final boolean headers   = Settings.isShowHeaders();
        final boolean confirm   = Settings.isConfirmDelete();
        final boolean autoSave  = Settings.isAutoSave();

        // Layout: an int page size, an int cache size, then booleans for headers, confirm delete
        // and auto save. decodeSettings reads them in the same order.
        dos.writeInt( pageSize );
        dos.writeInt( cacheSize );
        dos.writeBoolean( headers );
        dos.writeBoolean( confirm );
        dos.writeBoolean( autoSave );

        byte[] epm = baos.toByteArray();

        return epm;
    }

    /**
     * Decode the settings from a block.
     *
     * @param epm is the encoded settings.
     */
    private static final void decodeSettings( final byte[] epm ) throws IOException
    {
        if( epm == null || epm.length == 0 ) {
            return;
        }

        // read settings
        ByteArrayInputStream bais = new ByteArrayInputStream( epm );
        DataInputStream dis = new DataInputStream( bais );

        // All fields are read before any setter runs, so a short record leaves every setting
        // unchanged.
        try {
            final int     pageSize  = dis.readInt();
            final int     cacheSize = dis.readInt();
            final boolean headers   = dis.readBoolean();
            final boolean confirm   = dis.readBoolean();
            final boolean autoSave  = dis.readBoolean();

            Settings.setPageSize( pageSize );
            Settings.setCacheSize( cacheSize );
            Settings.setShowHeaders( headers );
            Settings.setConfirmDelete( confirm );
            Settings.setAutoSave( autoSave );
        }
        catch( EOFException ex ) {
            // ignore exception, there is nothing to do in this case
            ex.printStackTrace();
        }
    }

    /**
     * Create the default servers and groups.
     *
     * @return default servers as list.
     */
    private static final ServerList createDefaultServers()
    {
        System.getProperty( "microedition.locale" );

        ServerList servers = new ServerList();

        // Used only when nothing is stored: four servers on the standard NNTP port 119, without
        // credentials. Each server gets its own Newsgroup instance, so article tables are not
        // shared.
        NewsServer sonera   = new NewsServer( "Sonera",     "news.inet.fi",      119, false, null, null );
        NewsServer elisa    = new NewsServer( "Elisa",      "news.kolumbus.fi",  119, false, null, null );
        NewsServer finnet   = new NewsServer( "Finnet",     "news.finnet.fi",    119, false, null, null );
        NewsServer otax     = new NewsServer( "Otax",       "news.tky.fi",       119, false, null, null );

        Newsgroup nyyssitSonera = new Newsgroup( "sfnet.viestinta.nyyssit" );
        Newsgroup nyyssitFinnet = new Newsgroup( "sfnet.viestinta.nyyssit" );
        Newsgroup nyyssitElisa  = new Newsgroup( "sfnet.viestinta.nyyssit" );
        Newsgroup otaxOtax      = new Newsgroup( "otax.otax" );

        sonera.addGroup( nyyssitSonera );
        elisa.addGroup( nyyssitElisa );
        finnet.addGroup( nyyssitFinnet );
        otax.addGroup( otaxOtax );

        servers.add( sonera );
        servers.add( elisa );
        servers.add( finnet );
        servers.add( otax );

        // return the default servers
        return servers;
    }
}
