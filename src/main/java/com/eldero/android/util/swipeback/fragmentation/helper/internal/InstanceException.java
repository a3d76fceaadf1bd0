/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.eldero.android.util.swipeback.fragmentation.helper.internal;

public class InstanceException extends RuntimeException {

    public InstanceException(String message){
        super(message);
    }
}
