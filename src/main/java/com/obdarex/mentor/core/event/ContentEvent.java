/*
 * Holds the reason text for the end of a session beside BaseEvent's code and message. Only a
 * setter exists for it.
 */
package com.obdarex.mentor.core.event;

/**
 * Tells the app that the session ended on the server's side (kicked off, token no longer valid);
 * the content is the reason to show.
 */
public class ContentEvent extends BaseEvent {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
