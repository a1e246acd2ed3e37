package com.selraren.oni.mediaplayer.audio;

/**
 * Slot for an alternative situation player next to the platform one. MediaPlayer keeps it
 * unused (NEW_PLAYER is false), so it carries no members.
 */
public class SituationAudioPlayer {
}
