/*
 * Checked exception thrown by WavFile.checkWav. It carries no message; the message is logged
 * instead.
 */
package com.pelnevan;

public class WavException extends Exception {
}
