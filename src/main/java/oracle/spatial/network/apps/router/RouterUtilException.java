package oracle.spatial.network.apps.router;

/**
 * This class represents a RouterUtil Exception type.
 */
public class RouterUtilException extends Exception
{

    public RouterUtilException(String msg){
        super (msg);
    }

    /**
     * Keeps the original failure as the cause, so the underlying exception stays available to the
     * caller.
     */
    public RouterUtilException(Throwable t){
        super (t);
    }
}
