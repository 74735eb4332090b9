/*
 * Runs a background daemon thread that, once per interval, loads the expired publications, deletes
 * each one's zip folder from disk and marks it "ZipDeleted", leaving the database rows in place.
 * The constructor starts the thread at once and also creates a RemoveMonitor for the same client.
 * The scan and the start banner lock the same monitor, so they never overlap. main starts a
 * monitor with a 1 ms interval and also runs one scan directly on its own thread.
 */
package se.c2.business.publication;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import se.c2.AirportContext;
import se.c2.business.entity.evnt.RemoveMonitor;
import se.c2.data.implementation.FileSystem;
import se.c2.util.resources.RM;

/**
 * Thread that removes publications zip from storage and keep publications in
 * database.
 */
public class PublicationMonitor extends Thread {
    // Constants
    private static final long DEFAULT_SLEEP_TIME = 1000 * 60 * 60 * 24; // 1 day in milliseconds
    /**
     * Milliseconds between scans; the default interval is 86,400,000.
     */
    private long sleepTime = 0;
    private final String clientName;

    public PublicationMonitor( final String clientName ) {
        this( clientName, DEFAULT_SLEEP_TIME );
    }

    public PublicationMonitor( final String clientName, final long sleepTime ) {
        this.clientName = clientName;

        // Set before start() so the first pass of run already sees the interval.
        this.setSleepTime( sleepTime );
        this.setDaemon( true );
        // The thread starts before setName, so the name can change after run has begun.
        this.start();
        this.setName( "Publications Expiration" );
        // the client's other daily clean-up: old folders of the PDF output location
        new RemoveMonitor( clientName );

        // Holds the same lock as removeExpiredPublicationFiles, so the banner cannot interleave
        // with a scan in the started thread.
        synchronized( this ) {
            startMessage();
        }
    }

    @Override
    public void run() {
        // Registers the client's resources on every pass before scanning.
        while( !this.isInterrupted() ) {
            RM.register( clientName );

            removeExpiredPublicationFiles();

            try {
                sleep( sleepTime );
            } catch( InterruptedException ie ) {
                System.out.println( "PublicationMonitor::run() -->> " + this.getName() + " is sleeping, " + ie + "." );
                this.interrupt();
            }
        }

        endMessage();
    }

    // Synchronized: main's own scan and the started thread's scans run one after the other, not
    // over the same folders at once.
    private synchronized void removeExpiredPublicationFiles() {
        try {
            // Any failure, including a failed status update, stops this pass. The stack trace is
            // printed, and the next pass starts over.
            final PublicationCollection pubCollection = AirportContext.context().getPublicationManager().getAllExpiredPublications();
            final Enumeration<Publication> publicationEnum = pubCollection.elements();
            while( publicationEnum.hasMoreElements() ) {
                Publication publication = publicationEnum.nextElement();
                // just for zip removal
                final String path = publication.getOrderPathToFolder();
                final String zipFolder = publication.getFolder();
                final File orderPath = new File( path );
                // Uses the same guard as deletePublication: a non-empty folder name that ends the
                // path, and an existing directory.
                if( path != null && !zipFolder.isEmpty() && path.endsWith( zipFolder ) && orderPath.isDirectory() ) {
                    System.out.println( "PublicationMonitor::run() -->> Deleting zip for expired publication, Id: " + publication.getPublicationId() );

                    System.out.println( "PublicationMonitor::run() -->> Deleting folder: " + path );
                    final boolean ok = FileSystem.deleteFolder( path );
                    // Status changes only after a successful delete, on a freshly loaded copy of
                    // the publication.
                    if( ok ) {
                        publication = AirportContext.context().getPublicationManager().retrievePublication( publication.getPublicationId() );
                        AirportContext.context().getPublicationManager().updateEntityStatus( "ZipDeleted", publication );
                    }
                }
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

    }

    private void startMessage() {
        final Calendar calendar = new GregorianCalendar();

        System.out.println( "************************************************************************" );
        System.out.println( "PublicationMonitor :::::::: STARTED !!!\r\n" );
        System.out.println( "    Thread Name: " + this.getName() );
        System.out.println( "    System Date: " + calendar.get( Calendar.DAY_OF_MONTH ) + "." + (calendar.get( Calendar.MONTH ) + 1) + "." + calendar.get( Calendar.YEAR ) );
        System.out.println( "    System Time: " + calendar.get( Calendar.HOUR_OF_DAY ) + ":" + calendar.get( Calendar.MINUTE ) + ":" + calendar.get( Calendar.SECOND ) + "\r\n" );
        System.out.println( "    Sleep Time: " + this.sleepTime );
        System.out.println( "************************************************************************\r\n\r\n" );
    }

    private void endMessage() {
        final Calendar calendar = new GregorianCalendar();

        System.out.println( "************************************************************************" );
        System.out.println( "    Thread " + this.getName() + " is stopping correctly." );
        System.out.println( "    System Date: " + calendar.get( Calendar.DAY_OF_MONTH ) + "." + (calendar.get( Calendar.MONTH ) + 1) + "." + calendar.get( Calendar.YEAR ) );
        System.out.println( "\tSystem Time: " + calendar.get( Calendar.HOUR_OF_DAY ) + ":" + calendar.get( Calendar.MINUTE ) + ":" + calendar.get( Calendar.SECOND ) + "\r\n" );
        System.out.println( "PublicationMonitor :::::::: STOPPED !!!" );
        System.out.println( "************************************************************************\r\n\r\n" );
    }

    /**
     * @return the sleepTime in hours
     */
    @SuppressWarnings("unused")
    public int getSleepTime() {
        // Integer division truncates to whole hours. For example, 86,400,000 ms gives 24, and 1 ms
        // gives 0.
        return new Long( this.sleepTime / 1000 / 60 / 60 ).intValue();
    }

    private void setSleepTime( final long sleepTime ) {
        this.sleepTime = sleepTime;
    }

    public static void main( final String[] args ) {
        RM.register( "xmengine", "en" );
        // Needs the client name as the first argument and scans every millisecond.
        final PublicationMonitor pm = new PublicationMonitor( args[0], 1 );

        // Runs one extra scan on the main thread in addition to the monitor's own.
        pm.removeExpiredPublicationFiles();
    }
}
