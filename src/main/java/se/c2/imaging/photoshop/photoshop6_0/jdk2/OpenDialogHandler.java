package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import com.inzoom.comjni.ComJniException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import photoshop6_0.PhotoshopTypeLibrary.IActionControl;
import photoshop6_0.PhotoshopTypeLibrary.IActionDescriptor;

import se.c2.exceptions.GraphicException;

/**
 * Opens a file in Photoshop on a worker thread. The open may stall on a dialog, so a timeout
 * fallback answers it with a second action on another thread.
 */
public class OpenDialogHandler
{
    private static final Logger logger = LoggerFactory.getLogger(OpenDialogHandler.class);

    /**
     * Fixed action and key identifiers passed to the type library. Only phReadComposite is used in
     * this class.
     */
    private static final int phUnknownDataDialog = 0x04A80736;
    private static final int phReadComposite = 0x024C06D6;
    private static final int phCancel = 0x02CC06FA;
    private static final int phOK = 0x016B06CE;

    private final IActionControl actionC;
    private final IActionDescriptor id;
    private final ExecutorService executor;

    public OpenDialogHandler(IActionControl actionC, IActionDescriptor id)
    {
        this.actionC = actionC;
        this.id = id;
        // Two threads, so the dialog action can run while the open is still stalled on the dialog.
        // Because open shuts this executor down, each handler can open only one file.
        executor = Executors.newFixedThreadPool(2);
    }

    public void open(String sourceFile) throws AdobeException, ComJniException
    {
        Future<IActionDescriptor> future = executor.submit(createOpenCallable(sourceFile));
        try
        {
            // Waits up to five minutes. After a timeout the open task is not cancelled; it is
            // still running on its thread when handleDialog is called.
            checkResult(future.get(5, TimeUnit.MINUTES));
        }
        catch(TimeoutException e)
        {
            // The dialog action runs on the second thread and answers the dialog the open waits on.
            handleDialog();
        }
        catch(InterruptedException | ExecutionException ex)
        {
            // Interruption and failures of the open task are rethrown as AdobeException.
            if (ex instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            throw new AdobeException(ex);
        }
        finally
        {
            executor.shutdown();
        }
    }

    /**
     * Submits the composite-read action and waits up to five more minutes. Any wait or execution
     * failure is rethrown as AdobeException.
     */
    private void handleDialog() throws AdobeException
    {
        try
        {
            Future<IActionDescriptor> future = executor.submit(createDialogHandler());
            checkResult(future.get(5, TimeUnit.MINUTES));
        }
        catch(InterruptedException | ExecutionException | TimeoutException ex)
        {
            throw new AdobeException(ex);
        }
    }

    private Callable<IActionDescriptor> createDialogHandler()
    {
        return new Callable<IActionDescriptor>()
        {
            @Override
            public IActionDescriptor call() throws Exception
            {
                return actionC.play(phReadComposite, id, 0x6E756C6C);
            }
        };
    }

    private Callable<IActionDescriptor> createOpenCallable(final String sourceFile)
    {
        return new Callable<IActionDescriptor>()
        {
            @Override
            public IActionDescriptor call() throws Exception
            {
                try
                {
                    // The path has to be placed in the shared descriptor before play, because play
                    // reads it from there.
                    id.putPath(0x6E756C6C, sourceFile);
                    return actionC.play(0x4F706E20, id, 0x2);
                }
                catch(ComJniException e)
                {
                    // Wrapped so the failure comes back through Future.get as an
                    // ExecutionException.
                    throw new GraphicException(e);
                }
            }
        };
    }

    /**
     * Throws an AdobeException when the descriptor holds a message key. A null descriptor
     * counts as success.
     */
    public void checkResult(final IActionDescriptor actdesc) throws AdobeException
    {
        // One-element arrays act as out-parameters for the COM calls.
        final int hasString[] = {0};
        final String message[] = {""};
        int Error = 0x4D736765;
        try
        {
            if (actdesc != null)
            {
                actdesc.hasKey(Error, hasString);
                if (hasString[0] == 1)
                {
                    actdesc.getString(Error, message);
                    throw new AdobeException("Error: " + message[0]);
                }
            }
        }
        catch (final ComJniException e)
        {
            logger.error("CheckResult(actiondescription) - Error: ", e);
        }
    }
}
