/*
 * Holds two static byte ring buffers: one of 4096 bytes for words and one of 64 × 192 = 12288
 * bytes for image data, each with its own write position, read position and count. A push appends
 * one byte, or returns false and drops the byte when that buffer is full. A pop copies the oldest
 * byte into b[0], or returns false when the buffer is empty. The clear methods reset positions and
 * counts, discarding unread data, and freeImageSpace reports how many more image bytes fit. All of
 * this state is static, so every caller shares the same two buffers.
 */
package com.aldavio.card;

import android.util.Log;

public class DataBuffer {

	private static final int WORD_BUFFER_SIZE = 4096; // 字对缓冲区大小
	/** 接收字对缓冲区 */
	private static byte[] wordBuffer = new byte[WORD_BUFFER_SIZE];
	private static int wordWritePos, wordReadPos; // 字对缓冲区读写位置
	/**
	 * Counts unread bytes; it is needed because equal read and write positions can mean either
	 * empty or full.
	 */
	private static int wordCount; // 字对缓冲区有效字对数

	private static final int IMAGE_BUFFER_SIZE = 64 * 192; // 图像缓冲区大小
	/** 接收图像缓冲区 */
	private static byte[] imageBuffer = new byte[IMAGE_BUFFER_SIZE];
	private static int imageWritePos, imageReadPos; // 图像缓冲区数据读写位置
	private static int imageCount; // 图像缓冲区有效字节数

	/**
	 * 向接收字对缓冲区加入一个字对
	 * 
	 * @param b
	 *            要加入的字对
	 **/
	public static boolean pushWord(byte b) {
		// 防止缓冲区溢出
		if (wordCount >= WORD_BUFFER_SIZE) {
			Log.e("", "wordbuf overflow...");
			return false;
		}

		wordBuffer[wordWritePos++] = b;
		wordWritePos %= WORD_BUFFER_SIZE;
		wordCount++;

		return true;
	}

	/**
	 * 从接收字对缓冲区弹出一个字对
	 * 
	 * @param b
	 *            要弹出的字对
	 * @return 操作状态: true--弹出成功; false--缓冲区没有数据
	 **/
	public static boolean popWord(byte[] b) {

		// 防止没有数据
		if (wordCount != 0) {
			b[0] = wordBuffer[wordReadPos++];
			wordReadPos %= WORD_BUFFER_SIZE;
			wordCount--;
			return true;
		}

		return false;
	}

	
	public static void clearWords() {		
		wordWritePos = 0;
		wordReadPos = 0;
		wordCount = 0;
	}
	
	
	/**
	 * 向接收图像缓冲区加入一个数据
	 * 
	 * @param b
	 *            要加入数据
	 **/
	public static boolean pushImage(byte b) {
		// 防止缓冲区溢出
		if (imageCount >= IMAGE_BUFFER_SIZE) {
			Log.e("", "imagebuf overflow...");
			return false;
		}

		imageBuffer[imageWritePos++] = b;
		imageWritePos %= IMAGE_BUFFER_SIZE;
		imageCount++;

		return true;
	}

	/**
	 * 从接收图像缓冲区弹出一个数据
	 * 
	 * @param b
	 *            要弹出的数据
	 * @return 操作状态: true--弹出成功; false--缓冲区没有数据
	 **/
	public static boolean popImage(byte[] b) {
		// 防止没有数据
		if (imageCount != 0) {
			b[0] = imageBuffer[imageReadPos++];
			imageReadPos %= IMAGE_BUFFER_SIZE;
			imageCount--;

			return true;
		}

		return false;
	}

	
	public static int freeImageSpace() {
		return IMAGE_BUFFER_SIZE - imageCount;
	}

	
	/**
	 * 清空图像接收缓冲区
	 **/
	public static void clearImages() {
		imageWritePos = 0;
		imageReadPos = 0;
		imageCount = 0;
	}
}
