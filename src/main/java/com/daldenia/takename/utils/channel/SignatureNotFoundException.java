package com.daldenia.takename.utils.channel;

/**
 * A {@link Exception} indicating that signature can't be found.
 */
public class SignatureNotFoundException extends Exception {

    /**
     * A checked exception: callers must catch or declare it. The message is passed through
     * unchanged.
     */
    public SignatureNotFoundException(String msg) {
        super(msg);
    }
}
