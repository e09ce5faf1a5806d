package com.mellario.idphotomaker.history;

/**
 * A film file of the history, by the path of the original.
 */
public class HistoryFile {
    private String originalUri;

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }
}
