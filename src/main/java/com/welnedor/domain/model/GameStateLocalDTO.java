/*
 * Holds a game's id with two flags, started and closed, as plain serializable state with no JSON
 * annotations. Both flags default to false and the id to null until they are set.
 */
package com.welnedor.domain.model;

import java.io.Serializable;

public class GameStateLocalDTO implements Serializable {
    private boolean close;
    private Long id;
    private boolean startedPlay;

    public Long getId() {
        return this.id;
    }

    public boolean isClose() {
        return this.close;
    }

    public boolean isStartedPlay() {
        return this.startedPlay;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStartedPlay(boolean startedPlay) {
        this.startedPlay = startedPlay;
    }

    /**
     * Prints id, startedPlay and close in that order, with a null id shown as null.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GameStateLocalDTO{id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", startedPlay=");
        stringBuilder.append(this.startedPlay);
        stringBuilder.append(", close=");
        stringBuilder.append(this.close);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
