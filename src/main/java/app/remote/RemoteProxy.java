package app.remote;

import app.location2.RemoteListener;

/**
 * Implements RemoteListener with an empty body and declares no members of its own.
 */
public class RemoteProxy implements RemoteListener {

   
}
