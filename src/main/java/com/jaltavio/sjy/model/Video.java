package com.jaltavio.sjy.model;

/**
 * The reply to a crash report; the app reads nothing of it.
 */
public class Video {
}
