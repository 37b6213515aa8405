package app.remote;

import app.location2.RemoteBase;

/**
 * Implements RemoteBase with an empty body and declares no members of its own.
 */
public class RemoteHelper implements RemoteBase {
    
}
