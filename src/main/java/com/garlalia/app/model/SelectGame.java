/*
 * Holds a game's display data: title, description, art, icon, how-to-play text, a reference
 * string, a UUID and a type code. It is filled through setters or the full constructor, carries no
 * Gson annotations and does no validation.
 */
package com.garlalia.app.model;

public class SelectGame {

    /**
     * These are the codes for gameType. Because gameType is a plain int, setGameType and the
     * constructor also accept any other value.
     */
    public static final int NORMAL = 0;
    public static final int TOURNAMENT = 1;
    public static final int BLITZ = 2;

    private String gameUUID;
    private String game_title;
    private String game_description;
    private String game_icon;
    private String game_art;
    private String game_how_to_play;
    private String gameRef;
    /**
     * Stays NORMAL when the no-arg constructor is used and setGameType is never called.
     */
    private int gameType = NORMAL;

    public SelectGame() {
    }

    public String getDescription(){ return game_description; }

    public String getGameArt() { return game_art; }

    public String getGameIcon() { return game_icon; }

    public String getGameRef() { return gameRef; }

    public int getGameType() { return gameType; }

    public String getGameUUID(){ return gameUUID; }

    public String getHowToPlay(){
        return game_how_to_play;
    }

    public String getTitle() { return game_title; }

    public void setDescription(String game_description) {
        this.game_description = game_description;
    }

    public void setGameArt(String gameArt) {
        this.game_art = gameArt;
    }

    public void setGameIcon(String gameIcon) {
        this.game_icon = gameIcon;
    }

    public void setGameRef(String gameRef) { this.gameRef = gameRef; }

    public void setGameType(int gameType) { this.gameType = gameType; }

    public void setGameUUID(String gameUUID){
        this.gameUUID = gameUUID;
    }

    public void setHowToPlay(String howToPlay){
        this.game_how_to_play = howToPlay;
    }

    /**
     * Writes game_title, the field that getTitle reads.
     */
    public void setName(String game_title) {
        this.game_title = game_title;
    }

    /**
     * The parameter order differs from the field order: art comes before icon, and gameRef and
     * gameUUID come before gameType. Swapping two String arguments still compiles and silently
     * mixes up the fields.
     */
    public SelectGame( String game_title, String game_description,String game_art,String game_icon, String game_how_to_play, String gameRef, String gameUUID, int gameType ) {
        this.game_title = game_title;
        this.game_description = game_description;
        this.game_icon = game_icon;
        this.game_art = game_art;
        this.game_how_to_play = game_how_to_play;
        this.gameRef = gameRef;
        this.gameType = gameType;
        this.gameUUID = gameUUID;
    }

}
