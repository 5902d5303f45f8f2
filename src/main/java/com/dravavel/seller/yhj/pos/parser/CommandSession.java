/*
 * Drives a request/response exchange with a Bluetooth device. Each public send method queues a
 * fixed list of PacketFrame entries and writes them in order, pausing at entries that must be
 * filled by a reply. Replies arrive through onReceive, which splits the incoming bytes into frames
 * and checks them for error codes. It then either stores the reply body or forwards a
 * length-prefixed block through PrinterClient and carries on once handleReply answers. When the
 * final entry is written, the stored reply is split on 0x1C separators and posted to the Handler
 * given to start, with the command code and a state, while a background thread posts a timeout and
 * clears everything if a command runs too long. start must run before any send method, and only
 * one command runs at a time because each send method proceeds only while commandCode is 0.
 */
package com.dravavel.seller.yhj.pos.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommandSession {

  /**
   * Single shared session created lazily by getInstance, so every caller works on the same queue
   * and state.
   */
  private static CommandSession instance = null;

  private BluetoothConnector connector;
  private Handler handler;
  /**
   * Timeout thread owned by this session; start replaces it and stop interrupts it.
   */
  private Thread worker_thread;

  /**
   * Frames of the running command in send order; entries built with null data have no bytes of
   * their own, and onReceive parses replies into them or handleReply replaces one.
   */
  private List<PacketFrame> commands;
  /**
   * Position of the frame being written or awaited; sendCurrentCommand, onReceive and the block
   * path advance it, and reset sets it back to 0.
   */
  private int commands_index = 0;
  /**
   * Reply body kept from the last secure reply in onReceive; sendCurrentCommand turns it into the
   * posted list when the last frame goes out.
   */
  private byte[] receiveBuffer;
  private int receiveLength;
  /**
   * 0 means idle; each send method sets its own non-zero code, which becomes Message.what and
   * selects the timeout length.
   */
  private int commandCode = 0;

  /**
   * Fixed frames reused by every sequence: first opens it, second follows the first two awaited
   * replies, third closes it, and fourth starts the block stage of the longer sequences.
   */
  private byte[] first = new byte[] {0x04, 0x04, 0x04, 0x00, 0x07, 0x01, 0x00, 0x00, 0x03, 0x01, 0x30, 0x30, 0x03, (byte) 0x9E, 0x4D};
  private byte[] second = new byte[] {0x04, 0x04, 0x04, 0x00, 0x07, 0x02, 0x00, 0x00, 0x03, 0x01, 0x30, 0x30, 0x03, 0x56, 0x38};
  private byte[] third = new byte[] {0x04, 0x04, 0x04, 0x00, 0x07, 0x03, 0x00, 0x00, 0x03, 0x01, 0x30, 0x30, 0x03, 0x11, (byte) 0xEB};
  private byte[] fourth = new byte[] {0x04, 0x04, 0x04, 0x00, 0x07, 0x06, 0x00, 0x00, 0x03, 0x01, 0x30, 0x30, 0x03, 0x59, 0x55};

  /**
   * sendTime is stamped on every write; receiveTime is refreshed by each incoming buffer and every
   * 50 ms by the timeout thread, so their difference is the time since the last write.
   */
  private long sendTime = 0;
  private long receiveTime = 0;
  /**
   * Timeouts in milliseconds: codes 2 and 20 use the 5000 ms limit, every other code 60000 ms.
   */
  private long waitTimeLong = 60000;
  private long waitTimeShort = 5000;

  /**
   * Loop flag of the timeout thread; cleared by stop, or by that thread when its sleep is
   * interrupted.
   */
  private boolean running = true;
  /**
   * Set while a block is out through PrinterClient; onReceive drops every buffer until handleReply
   * clears it.
   */
  private boolean inBlock = false;

  /**
   * A reply part equal to one of these strings (in sendCurrentCommand) or a payload containing one
   * (in onReceive) is reported with state 1.
   */
  private String[] codeArray = new String[] {"ERR01", "ERR02", "ERR03", "ERR04", "ERR05", "ERR06", "ERR07", "ERR08", "ERR09", "ERR10", "ERR11", "ERR12", "ERR13", "ERR14"};

  /**
   * haveEndTag is set when byte 9 of a received frame is 5 and makes handleReply write its answer
   * directly; haveStartblock marks that the end-tag path ran, which stops later plain replies from
   * being stored.
   */
  private boolean haveEndTag = false;
  private boolean haveStartblock = false;
  /**
   * Copy of the last block of 50 bytes or more sent on the end-tag path, resent in place of
   * shorter blocks; reset does not clear it.
   */
  private byte[] temp_long_buffer;

  private CommandSession() {
    commands = new ArrayList<PacketFrame>();
  }

  public static CommandSession getInstance() {
    if (instance == null) {
      instance = new CommandSession();
    }

    return instance;
  }

  /**
   * Rebinds the connector and handler, clears any running command, then replaces the timeout
   * thread.
   */
  public void start(Context context, Handler handler) {
    connector = BluetoothConnector.getInstance(context);

    this.handler = handler;

    reset();

    // Interrupting the old thread's sleep makes its catch clear running and exit; join waits for
    // that, so running must be set true only afterwards or the new thread would stop at once.
    if (worker_thread != null) {
      worker_thread.interrupt();
      try {
        worker_thread.join();
      } catch (InterruptedException e) {
      }
      worker_thread = null;
    }

    running = true;
    worker_thread = new TimeoutThread();
    worker_thread.start();
  }

  /**
   * Returns the session to idle: commandCode 0 lets the send methods run again and makes the
   * timeout thread and onReceive ignore traffic.
   */
  private void reset() {
    commands.clear();

    commands_index = 0;
    receiveBuffer = null;
    receiveLength = 0;
    commandCode = 0;
    haveEndTag = false;
    haveStartblock = false;
    inBlock = false;
  }

  public int getCommandCode() {
    return commandCode;
  }

  /**
   * Unlike start, the thread is interrupted but not joined and the connector is closed, so start
   * must be called again before new commands.
   */
  public void stop() {
    running = false;
    reset();
    if (connector != null) {
      connector.close();
    }

    if (worker_thread != null) {
      worker_thread.interrupt();
      worker_thread = null;
    }
  }

  /**
   * Reads a named field from a list posted by sendCurrentCommand: TaskVersion, CoreVersion and
   * SnNo map to entries 0, 1 and 2, but only when the list has exactly three entries; any other
   * name or size yields "".
   */
  public String extractValue(Object buff, String index) {

    List<String> response = (ArrayList<String>) buff;

    String buff2 = "";

    try {
      if (response.size() == 3) {
        if (index.equals("TaskVersion")) buff2 = response.get(0);
        if (index.equals("CoreVersion")) buff2 = response.get(1);
        if (index.equals("SnNo")) buff2 = response.get(2);
      }
    } catch (Exception e) {
    }

    return buff2;
  }

  /**
   * Finds the first entry equal to index and returns the entry after it, or "" when there is none
   * or it is the last. For ["K", "120X"] and "K" the result is "120X"; the digit trimming below
   * applies only when index is empty.
   */
  public String extractDigits(Object buff, String index) {

    String buff2 = "";

    int i = 0;

    try {
      List<String> response = (ArrayList<String>) buff;

      for (i = 0; i < response.size(); i++) {
        if (response.get(i).equals(index)) {
          if ((i + 1) < response.size()) buff2 = response.get(i + 1);
          break;
        }
      }

      if (index.equals("")) {

        String temp = "";

        // keep only the leading run of digits of the value found above
        for (i = 0; i < buff2.length(); i++) {
          // Chars 48 to 57 are '0' to '9'; setting i to the length ends the loop at the first
          // non-digit, so "120X" becomes "120".
          if (buff2.charAt(i) >= 48 && buff2.charAt(i) <= 57) temp += buff2.charAt(i);
          else i = buff2.length();
        }

        buff2 = temp;
      }
    } catch (Exception e) {
    }

    return buff2;
  }

  /**
   * Code 2 gets the 5-second timeout; the sequence writes first, awaits two replies, writes second
   * and the fixed request frame, awaits two more replies and writes third.
   */
  public void sendStatusQuery() {
    // tryReset(false) succeeds only when no command is running, so a call during another command
    // does nothing and posts nothing.
    if (tryReset(false)) {
      commandCode = 2;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);
      PacketFrame pf4 = new PacketFrame(new byte[] {0x04, 0x04, 0x04, 0x00, 0x0B, 0x04, 0x00, 0x00, 0x07, 0x03, 0x30, 0x30, 0x49, 0x4E, 0x46, 0x4F, 0x03, 0x31, (byte) 0xBA}, true, false);
      commands.add(pf4);
      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(third, true, false);
      commands.add(pf7);

      // sendCurrentCommand writes entry 0, then keeps writing while the next entry is enabled and
      // not ready, so it halts at the first reply slot.
      commands_index = 0;

      sendCurrentCommand();
    }
  }

  /**
   * Code 98 makes sendCurrentCommand skip reply parsing: the RESET frame is the last entry, so
   * once it is written the session resets without posting any message.
   */
  public void sendReset() {
    if (tryReset(false)) {
      commandCode = 98;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      // Built field by field with address "00" and payload RESET; buildFrame is called after every
      // setter, before the frame is queued.
      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("RESET").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();

      commands.add(pf4);

      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Payload is GET, a 0x1C separator and param; code 20 gets the 5-second timeout, and
   * sendCurrentCommand cuts 6 bytes off its reply before splitting.
   */
  public void sendSingleValue(String cmd, String param) {
    if (tryReset(false)) {
      commandCode = 20;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("GET\u001c" + param + "").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(third, true, false);
      commands.add(pf7);

      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Payload is SET, name1 and param1 joined by 0x1C; code 9 uses the 60-second timeout and the
   * same reply slots as sendSingleValue.
   */
  public void sendDoubleValue(String cmd, String name1, String param1) {
    if (tryReset(false)) {
      commandCode = 9;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("SET\u001c" + name1 + "\u001c" + param1 + "").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(third, true, false);
      commands.add(pf7);

      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Longer sequence shared with settlement, refund and batch: after the request and one reply, the
   * extra-flag slot takes a reply that onReceive forwards as a block. fourth is then written,
   * followed by the slot that handleReply replaces with its answer, one more reply slot and third.
   */
  public void sendInquiry() {
    if (tryReset(false)) {
      commandCode = 1;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload("LOGIN".getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      // The four-argument constructor marks the entry whose reply onReceive turns into a block;
      // for code 1 that block is three bytes shorter.
      PacketFrame pf6 = new PacketFrame(null, false, true, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(fourth, true, false);
      commands.add(pf7);
      // Placeholder at the index after fourth: handleReply, when no end tag is pending, overwrites
      // it with the frame carrying the block answer before it is written.
      PacketFrame pf9 = new PacketFrame(null, true, false);
      commands.add(pf9);
      PacketFrame pf8 = new PacketFrame(null, false, true);
      commands.add(pf8);
      PacketFrame pf10 = new PacketFrame(third, true, false);
      commands.add(pf10);

      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Payload joins TRADE, cmd and param1 with 0x1C separators; the frame list matches sendInquiry,
   * under code 3.
   */
  public void sendSettlement(String cmd, String name1, String param1) {
    if (tryReset(false)) {
      commandCode = 3;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("TRADE\u001c" + cmd + "\u001c" + param1 + "").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();
      pf4.toHex();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(fourth, true, false);
      commands.add(pf7);
      PacketFrame pf9 = new PacketFrame(null, true, false);
      commands.add(pf9);
      PacketFrame pf8 = new PacketFrame(null, false, true);
      commands.add(pf8);
      PacketFrame pf10 = new PacketFrame(third, true, false);
      commands.add(pf10);

      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Same sequence as sendSettlement under code 4, but the request uses command byte 0x13 and the
   * payload joins REFUND, cmd and name1.
   */
  public void sendRefund(String cmd, String name1, String param1) {
    if (tryReset(false)) {
      commandCode = 4;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x13});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("REFUND\u001c" + cmd + "\u001c" + name1 + "").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();
      pf4.toHex();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(fourth, true, false);
      commands.add(pf7);
      PacketFrame pf9 = new PacketFrame(null, true, false);
      commands.add(pf9);
      PacketFrame pf8 = new PacketFrame(null, false, true);
      commands.add(pf8);
      PacketFrame pf10 = new PacketFrame(third, true, false);
      commands.add(pf10);
      commands_index = 0;
      sendCurrentCommand();
    }
  }

  /**
   * Same sequence under code 5 with the fixed payload BATCH.
   */
  public void sendBatchUpload() {
    if (tryReset(false)) {
      commandCode = 5;

      PacketFrame pf0 = new PacketFrame(first, true, false);
      commands.add(pf0);
      PacketFrame pf1 = new PacketFrame(null, false, false);
      commands.add(pf1);
      PacketFrame pf2 = new PacketFrame(null, false, false);
      commands.add(pf2);
      PacketFrame pf3 = new PacketFrame(second, true, false);
      commands.add(pf3);

      PacketFrame pf4 = new PacketFrame(true, false);
      pf4.setCmd(new byte[] {(byte) 0x04});
      pf4.setParam(new byte[] {(byte) 0x00});
      pf4.setAddr("00".getBytes());
      pf4.setPayload(("BATCH").getBytes());
      pf4.setType(new byte[] {(byte) 0x03});
      pf4.buildFrame();
      pf4.toHex();

      commands.add(pf4);

      PacketFrame pf5 = new PacketFrame(null, false, false);
      commands.add(pf5);
      PacketFrame pf6 = new PacketFrame(null, false, true, true);
      commands.add(pf6);
      PacketFrame pf7 = new PacketFrame(fourth, true, false);
      commands.add(pf7);
      PacketFrame pf9 = new PacketFrame(null, true, false);
      commands.add(pf9);
      PacketFrame pf8 = new PacketFrame(null, false, true);
      commands.add(pf8);
      PacketFrame pf10 = new PacketFrame(third, true, false);
      commands.add(pf10);
      commands_index = 0;
      sendCurrentCommand();
    }
  }

  // without allow: resets only when idle; with allow: resets a running command (except code 99)
  private boolean tryReset(boolean allow) {
    boolean blReflash = false;

    if (allow == false) {
      if (commandCode == 0) {
        reset();
        blReflash = true;
      }
    } else
    {
      if (commandCode != 0 && commandCode != 99) {
        reset();
        blReflash = true;
      }
    }

    return blReflash;
  }

  /**
   * Posts what = command code, arg1 = state and obj = reply list or text. States used here: 0 for
   * a reply without an error code, 1 for an error code or receive failure, 6 for a timeout or send
   * failure.
   */
  private void notifyHandler(int code, int state, Object messageObject) {

    Message message = new Message();
    message.what = code;
    message.obj = messageObject;
    message.arg1 = state;

    handler.sendMessage(message);
  }

  /**
   * Polls every 50 ms; a command times out once its limit has passed since the last write, for
   * example 5 s after the last write under code 2, then posts state 6 and resets. Any exception,
   * including an interrupt, ends the loop.
   */
  public class TimeoutThread extends Thread {
    @Override
    public void run() {
      while (running) {
        try {
          if (commandCode != 0) {
            long currTimeout = 0;
            if (commandCode == 2 || commandCode == 20) {
              currTimeout = waitTimeShort;
            } else {
              currTimeout = waitTimeLong;
            }

            if (receiveTime - sendTime >= currTimeout) {
              notifyHandler(commandCode, 6, "");
              reset();
            }
          }

          Thread.sleep(50);

          // Refreshed only while busy, so on the first poll of a new command the stale receiveTime
          // gives a negative difference rather than a false timeout.
          if (commandCode != 0) {
            receiveTime = System.currentTimeMillis();
          }
        } catch (Exception e) {
          running = false;
        }
      }
    }
  }

  /**
   * Writes the current frame, marks it ready, then either finishes the command when it is the last
   * entry or advances and recurses. Any exception, such as a write failure or an index past the
   * list, posts state 6 and resets.
   */
  private void sendCurrentCommand() {
    String result = null;

    try {
      sendTime = System.currentTimeMillis();
      toHex(commands.get(commands_index).getFrame(), commands.get(commands_index).getFrame().length);
      BluetoothConnector.write(commands.get(commands_index).getFrame());

      commands.get(commands_index).markReady();

      // Last entry: the reply kept in receiveBuffer becomes the posted list, except under code 98.
      if (commands.size() - 1 == commands_index) {
        if (commandCode != 98) {
          List<String> response_arry = new ArrayList<String>();
          boolean found_error = false;
          int length = receiveLength;

          if (commandCode == 20) {
            // For code 20 the last 6 bytes are left out of the split.
            length -= 6;
          }

          toHex(receiveBuffer, receiveLength);

          result = toHex(receiveBuffer, length);
          // The split runs on hex text, so the separator is the string "1C": bytes 41 1C 42 give
          // "411C42", parts "41" and "42", decoded to "A" and "B".
          String[] hexParts = result.split("1C");
          for (int i = 0; i < hexParts.length; i++) {
            switch (i) {
              // The sixth part drops its last two hex characters, one byte.
              case 5:
                response_arry.add(fromHex(hexParts[i].substring(0, hexParts[i].length() - 2)));
                break;
              default:
                response_arry.add(fromHex(hexParts[i]));
                break;
            }

            int j = 0;
            while (j < codeArray.length) {
              // On a match both counters jump past their ends; the matching part stays in the list
              // but later parts are not added.
              if (fromHex(hexParts[i]).equals(codeArray[j])) {
                found_error = true;
                j = codeArray.length;
                i = hexParts.length;
              }
              j++;
            }
          }

          // Code 99 always posts state 0 with an empty string appended; other codes post 1 when an
          // error code was found, else 0.
          if (commandCode != 99) {
            if (found_error) notifyHandler(commandCode, 1, response_arry);
            else notifyHandler(commandCode, 0, response_arry);
          } else {
            response_arry.add("");
            notifyHandler(commandCode, 0, response_arry);
          }
        }

        // Clears the session so the next send method is accepted.
        reset();

      } else {
        commands_index++;

        if (commands_index <= commands.size() && commands.get(commands_index).isEnabled() && !commands.get(commands_index).isReady()) {
          sendCurrentCommand();
        }
      }

    } catch (Exception e) {

      notifyHandler(commandCode, 6, "");
      reset();
    }
  }

  public void onReceive(byte[] buffer, int len) {
    try {
      int iMainKCount = 0;
      int iMainIndex = 0;
      int iSudIndex = 0;
      int iTempCmdLength = 0;
      byte[] first_buffer = new byte[2048];
      byte[] second_buffer = new byte[2048];
      List<byte[]> temp_response_buffer_arry = new ArrayList<byte[]>();
      List<Integer> temp_length_arry = new ArrayList<Integer>();

      // Buffers arriving while idle or while inBlock is set are dropped, not queued.
      if (commandCode == 0 || inBlock == true) {
        return;
      }

      receiveTime = System.currentTimeMillis();
      toHex(buffer, len);

      // a run of three 0x04 bytes marks the end of a block; the data after the
      // second block boundary goes into the second buffer
      for (int i = 0; i < len; i++) {
        // iMainIndex rises once, at the byte after each run of three 0x04 bytes. Example: 04 04 04
        // A B 04 04 04 C D puts the first eight bytes in first_buffer and C, D at second_buffer
        // positions 3 and 4.
        if (iMainKCount == 3) {
          iMainIndex++;
        }

        if (buffer[i] == 4) {
          iMainKCount++;
        } else {
          iMainKCount = 0;
        }

        if (iMainIndex == 2) {
          second_buffer[i - iTempCmdLength + 3] = buffer[i];
          iSudIndex += 1;
        } else {
          first_buffer[i] = buffer[i];
          iTempCmdLength += 1;
        }


      }
      // The last three bytes in first_buffer are cleared and dropped; in the example they are the
      // second header, so first_buffer ends as 04 04 04 A B, length 5, and second_buffer gets its
      // header back below, also length 5.
      first_buffer[iTempCmdLength - 3] = 0;
      first_buffer[iTempCmdLength - 2] = 0;
      first_buffer[iTempCmdLength - 1] = 0;
      iTempCmdLength = iTempCmdLength - 3;

      second_buffer[0] = 4;
      second_buffer[1] = 4;
      second_buffer[2] = 4;
      iSudIndex = iSudIndex + 3;

      temp_response_buffer_arry.add(first_buffer);
      temp_response_buffer_arry.add(second_buffer);

      temp_length_arry.add(iTempCmdLength);
      temp_length_arry.add(iSudIndex);

      // Handles one frame per header seen; the loop stops early by setting i to iMainIndex after
      // an error or a forwarded block.
      for (int i = 0; i < iMainIndex; i++) {

        PacketFrame pf = new PacketFrame(temp_response_buffer_arry.get(i), false, false);
        toHex(pf.getPayload(), temp_length_arry.get(i) - 12);
        // The text checked for error codes is decoded from getPayload, taking the frame length
        // minus 14 bytes.
        String result = fromHex(toHex(pf.getPayload(), temp_length_arry.get(i) - 12 - 2));

        boolean found_error = false;
        int j = 0;
        while (j < codeArray.length) {
          if (result.contains(codeArray[j])) {
            found_error = true;
            i = iMainIndex;
            j = codeArray.length;
          }
          j++;
        }

        if (found_error) {
          notifyHandler(commandCode, 1, result);
          reset();
        } else {
          // Byte 9 of the frame is compared with 5 to set haveEndTag and with 2 to set iSubIndex,
          // which ends the command further down after the end-tag path.
          if (temp_response_buffer_arry.get(i)[9] == 5) haveEndTag = true;
          int iSubIndex = (temp_response_buffer_arry.get(i)[9] == 2) ? 1 : 0;
          // Block path: the awaiting extra-flag entry takes the reply, which is forwarded through
          // PrinterClient, and the command then waits for handleReply.
          if (commands.get(commands_index).isDisabled() && !commands.get(commands_index).isReady() && commands.get(commands_index).hasExtraFlag()) {
            haveEndTag = false;
            commands.get(commands_index).markReady();

            // Frame length minus 8, minus 3 more for code 1: a 30-byte frame gives 22 bytes with
            // prefix 0x00 0x14 (20) and frame bytes 10 to 29; under code 1, 19 bytes with prefix
            // 0x00 0x11 (17) and bytes 10 to 26.
            int blockLength = temp_length_arry.get(i) - 8;
            if (commandCode == 1) blockLength -= 3;

            // two-byte big-endian length prefix followed by the block data
            byte[] block_buffer = new byte[blockLength];
            block_buffer[1] = (byte) ((block_buffer.length - 2) & 0xFF);
            block_buffer[0] = (byte) (((block_buffer.length - 2) >> 8) & 0xFF);
            for (int k = 2; k < block_buffer.length; k++) {
              block_buffer[k] = temp_response_buffer_arry.get(i)[k + 8];
            }

            toHex(temp_response_buffer_arry.get(i), temp_length_arry.get(i));
            toHex(block_buffer, block_buffer.length);

            // The index moves past the block entry first, so handleReply, which replaces the entry
            // after commands_index, targets the placeholder after fourth.
            commands_index++;
            inBlock = true;
            // A result of -1 answers with four zero bytes, so handleReply still runs and clears
            // inBlock.
            if (PrinterClient.sendPacket(block_buffer, block_buffer.length) == -1)
              handleReply(new byte[] {0x00, 0x00, 0x00, 0x00}, 4);
            i = iMainIndex;
          } else if (haveEndTag) {
            // End-tag path: builds the block the same way, without the code-1 reduction, and marks
            // haveStartblock.
            haveStartblock = true;

            byte[] temp_long_buffer_all = new byte[temp_length_arry.get(i) - 8];
            temp_long_buffer_all[1] = (byte) ((temp_long_buffer_all.length - 2) & 0xFF);
            temp_long_buffer_all[0] = (byte) (((temp_long_buffer_all.length - 2) >> 8) & 0xFF);
            for (int k = 2; k < temp_long_buffer_all.length; k++) {
              temp_long_buffer_all[k] = temp_response_buffer_arry.get(i)[k + 8];
            }
            toHex(temp_response_buffer_arry.get(i), temp_length_arry.get(i));
            toHex(temp_long_buffer_all, temp_long_buffer_all.length);

            inBlock = true;
            toHex(buffer, len);
            int sendResult;
            // short blocks resend the last long block
            if (temp_long_buffer_all.length < 50) {
              sendResult = PrinterClient.sendPacket(temp_long_buffer, temp_long_buffer.length);
            } else {
              // A 60-byte block replaces the stored copy and is sent; a 40-byte block sends the
              // stored copy instead.
              temp_long_buffer = new byte[temp_long_buffer_all.length];
              for (int k = 0; k < temp_long_buffer_all.length; k++) {
                temp_long_buffer[k] = temp_long_buffer_all[k];
              }
              sendResult = PrinterClient.sendPacket(temp_long_buffer_all, temp_long_buffer_all.length);
            }
            if (sendResult == -1) handleReply(new byte[] {0x00, 0x00, 0x00, 0x00}, 4);
            i = iMainIndex;
          } else {
            // Plain reply path: fills the awaiting entry, unless an end-tag block already ran in
            // this command.
            if (commands.get(commands_index).isDisabled() && !commands.get(commands_index).isReady() && !haveStartblock) {
              commands.get(commands_index).parse(temp_response_buffer_arry.get(i), temp_length_arry.get(i));
              commands.get(commands_index).markReady();

              commands.get(commands_index).toHex();
              if (commands.get(commands_index).isSecure()) {
                // When the terminator's first byte is not 0x03, the kept reply is the frame from
                // byte 12 to its end and its length is getBodyLength() plus 3; otherwise the
                // entry's payload and body length are kept.
                if (commands.get(commands_index).getTerminator()[0] != 0x03) {
                  byte[] body = new byte[temp_length_arry.get(i) - 12];
                  System.arraycopy(temp_response_buffer_arry.get(i), 12, body, 0, temp_length_arry.get(i) - 12);
                  receiveBuffer = body;

                  toHex(body, body.length);

                  receiveLength = commands.get(commands_index).getBodyLength() + 3;
                } else
                {
                  receiveBuffer = commands.get(commands_index).getPayload();
                  receiveLength = commands.get(commands_index).getBodyLength();
                }
              }

              commands_index++;
            }
            // After the end-tag path, a frame whose byte 9 is 2 ends the command without posting a
            // message.
            if (haveStartblock && iSubIndex == 1) {
              reset();
            }

            if (commands_index <= commands.size() && commands.get(commands_index).isEnabled() && !commands.get(commands_index).isReady()) {
              sendCurrentCommand();
            }
          }
        }
      }
    } catch (Exception e) {
      // Receive failures post state 1 with empty text, unlike send failures and timeouts, which
      // post 6.
      notifyHandler(commandCode, 1, "");
      reset();
    }
  }

  /**
   * Answers a forwarded block: the first two bytes of the reply are dropped (len must be at least
   * 2) and the rest becomes the body of a frame with command byte 0x05 and type byte 0x06. The
   * four zero bytes used on send failure give a body of two zero bytes.
   */
  public void handleReply(byte[] buffer, int len) {
    toHex(buffer, len);
    byte[] bytes0 = new byte[len - 2];
    System.arraycopy(buffer, 2, bytes0, 0, len - 2);
    toHex(bytes0, bytes0.length);
    PacketFrame pfNext = new PacketFrame(true, false);
    pfNext.setCmd(new byte[] {(byte) 0x05});
    pfNext.setParam(new byte[] {(byte) 0x00});
    pfNext.setType(new byte[] {(byte) 0x06});
    pfNext.setBody(bytes0);
    pfNext.buildBodyFrame();

    // With an end tag pending, the frame is written after a 100 ms pause, outside the queue, and
    // the index is left unchanged.
    if (haveEndTag) {
      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
      // Only the first getFrameLength() bytes of getFrame() are written.
      byte[] sbuff = new byte[pfNext.getFrameLength()];
      System.arraycopy(pfNext.getFrame(), 0, sbuff, 0, pfNext.getFrameLength());
      toHex(sbuff, sbuff.length);
      BluetoothConnector.write(sbuff);
      haveEndTag = false;
      inBlock = false;
    } else {
      // Otherwise the answer replaces the placeholder after the current entry; the current entry
      // (fourth in the long sequences) is written, and sendCurrentCommand's recursion writes the
      // answer right after it.
      commands.set(commands_index + 1, pfNext);
      toHex(buffer, len);
      if (commands_index <= commands.size() && commands.get(commands_index).isEnabled() && !commands.get(commands_index).isReady()) {
        sendCurrentCommand();
      }
      inBlock = false;
    }
  }

  /**
   * Two uppercase hex digits per byte over the first len bytes, e.g. {0x04, 0x1C} gives "041C".
   */
  private String toHex(byte[] buffer, int len) {
    String result = "";
    String tempStr = "";

    for (int i = 0; i < len; i++) {
      tempStr = Integer.toHexString(buffer[i] & 0xFF);

      if (tempStr.length() == 1) {
        tempStr = "0" + tempStr.toUpperCase();
      }

      result += tempStr.toUpperCase();
    }

    return result;
  }

  /**
   * Reverses toHex: each pair of uppercase hex digits becomes one byte, decoded with the platform
   * default charset, e.g. "4142" gives "AB"; an odd length throws.
   */
  private String fromHex(String src) {
    int size = src.length();
    ByteArrayOutputStream baos = new ByteArrayOutputStream(size / 2);

    for (int i = 0; i < size; i += 2) {
      baos.write("0123456789ABCDEF".indexOf(src.charAt(i)) << 4 | "0123456789ABCDEF".indexOf(src.charAt(i + 1)));
    }

    return new String(baos.toByteArray());
  }
}
