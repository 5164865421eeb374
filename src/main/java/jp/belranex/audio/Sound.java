package jp.belranex.audio;

/**
 * One slot of the SoundManager's sound table.
 */
class Sound {
}
