package com.quaravo.app.models;

/**
 * Collection tree of the menu; same shape as MainSection (collections with their sub_colletions).
 */
public class MainMenu extends MainSection {

    public MainMenu() {
    }
}
