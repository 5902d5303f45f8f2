/*
 * Lays out and reads a fixed binary frame: three marker bytes, a two-byte big-endian length,
 * command, parameter, a two-byte size, type, two address bytes, the payload, a one-byte terminator
 * and a two-byte CRC. buildFrame assembles it from the addr and payload set through setters, and
 * buildBodyFrame does the same from one body array that stands where address and payload go. Both
 * write the CRC over everything from the length field through the terminator. parse, called by the
 * byte-array constructors, splits received bytes back into the same field arrays, finding
 * terminator and checksum from the end. The checksum, secure and extra flags are only stored and
 * reported.
 */
package com.dravavel.seller.yhj.pos.parser;

public class PacketFrame {
    private int bodyLength;
    private int frameLength;
    private boolean ready;
    private boolean useChecksum;
    private boolean secure;
    private boolean hasExtra;
    /**
     * Fixed start marker copied to indices 0–2 of every built frame; parse overwrites it with the
     * received bytes.
     */
    private byte[] header;
    private byte[] addr;
    private byte[] cmd;
    private byte[] param;
    private byte[] lengthField;
    private byte[] sizeField;
    /**
     * Default 2041-byte buffer; setPayload replaces it with the caller's array, and payloadLength
     * then becomes that array's full length.
     */
    private byte[] payload;
    private byte[] body;
    private int payloadLength;
    private byte[] type;
    private byte[] terminator;
    private byte[] checksum;
    private byte[] frame;

    /**
     * Stores the flags and leaves every field at its default; nothing is built until the setters
     * fill the fields and a build method runs.
     */
    public PacketFrame(boolean useChecksum, boolean secure) {
        this.bodyLength = 0;
        this.frameLength = 0;
        this.ready = false;
        this.useChecksum = true;
        this.secure = false;
        this.hasExtra = false;
        this.header = new byte[]{4, 4, 4};
        this.lengthField = new byte[2];
        this.cmd = new byte[1];
        this.param = new byte[1];
        this.sizeField = new byte[2];
        this.type = new byte[1];
        this.addr = new byte[2];
        this.payload = new byte[2041];
        this.payloadLength = 0;
        this.body = new byte[2043];
        this.bodyLength = 0;
        this.terminator = new byte[]{3};
        this.checksum = new byte[2];

        this.useChecksum = useChecksum;
        this.ready = false;
        this.secure = secure;
    }

    /**
     * Keeps a reference to the given bytes and, when they are not null, splits them into the field
     * arrays through parse; a null frame leaves the defaults and getFrame returns null.
     */
    public PacketFrame(byte[] frame, boolean useChecksum, boolean secure) {
        this.bodyLength = 0;
        this.frameLength = 0;
        this.ready = false;
        this.useChecksum = true;
        this.secure = false;
        this.hasExtra = false;
        this.header = new byte[]{4, 4, 4};
        this.lengthField = new byte[2];
        this.cmd = new byte[1];
        this.param = new byte[1];
        this.sizeField = new byte[2];
        this.type = new byte[1];
        this.addr = new byte[2];
        this.payload = new byte[2041];
        this.payloadLength = 0;
        this.body = new byte[2043];
        this.bodyLength = 0;
        this.terminator = new byte[]{3};
        this.checksum = new byte[2];

        this.useChecksum = useChecksum;
        this.ready = false;

        this.frame = frame;
        this.secure = secure;

        if (frame != null)
            this.parse(frame, frame.length);
    }

    /**
     * Same as the previous constructor but also records hasPrintFlag, which hasExtraFlag reports.
     */
    public PacketFrame(byte[] frame, boolean useChecksum, boolean secure, boolean hasPrintFlag) {
        this.bodyLength = 0;
        this.frameLength = 0;
        this.ready = false;
        this.useChecksum = true;
        this.secure = false;
        this.hasExtra = false;
        this.header = new byte[]{4, 4, 4};
        this.lengthField = new byte[2];
        this.cmd = new byte[1];
        this.param = new byte[1];
        this.sizeField = new byte[2];
        this.type = new byte[1];
        this.addr = new byte[2];
        this.payload = new byte[2041];
        this.payloadLength = 0;
        this.body = new byte[2043];
        this.bodyLength = 0;
        this.terminator = new byte[]{3};
        this.checksum = new byte[2];

        this.useChecksum = useChecksum;
        this.ready = false;

        this.frame = frame;
        this.secure = secure;
        this.hasExtra = hasPrintFlag;

        if (frame != null)
            this.parse(frame, frame.length);
    }

    public void buildFrame() {
        // A new 2048-byte buffer on each call, and frameLength, not the array length, marks how
        // much is used; since endIdx = payloadLength + 15 must fit, payloadLength can be at most
        // 2033.
        this.frame = new byte[2048];

        // The 7 counts cmd, param, sizeField, type and the two addr bytes; a 4-byte payload gives
        // 11, stored high byte first as 0x00 0x0B.
        int frameLength = payloadLength + 0x07;
        lengthField[1] = (byte)( frameLength & 0xFF );
        lengthField[0] = (byte)( frameLength >> 8 & 0xFF );

        // Size covers type, addr and payload: 4 + 3 = 7, stored as 0x00 0x07.
        int bodyLength = payloadLength + 3;
        sizeField[1] = (byte)( bodyLength & 0xFF );
        sizeField[0] = (byte)( bodyLength >> 8 & 0xFF );


        // total size: header and length field (5), frameLength bytes, terminator (1), checksum (2)
        int startIdx = 5, endIdx = startIdx + frameLength + 1 + 2, i;
        int crcV;




        try {
            // For payloadLength 4, endIdx is 19: payload fills indices 12–15, the terminator 16
            // and the checksum 17–18. The checksum slots get the old checksum bytes here and are
            // overwritten once the CRC is known.
            for (i = 0; i < endIdx; i++) {
            	if(i >= 0 && i<= 2){
            		frame[i] = header[0+i];
            	}
            	if(i >= 3 && i<= 4){
            		frame[i] = lengthField[i-3];
            	}
                            
                if(i == 5){
                     frame[i] = cmd[i-5];
                 }
                 
                if(i == 6){
                    frame[i] = param[i-6];
                }
                  if(i >= 7 && i<= 8){
                    frame[i] = sizeField[i-7];
                }
                if(i == 9){
                    frame[i] = type[i-9];
                }
                if(i >= 10 && i<= endIdx-3-1){
                	if(i >= 10 && i<= 10+1){
                		frame[i] = addr[i-10];
                	}
                	if(i >= 10+2 && i<= endIdx-3-1){
                		frame[i] = payload[i-12];
                	}
                	
                }
                if(i == endIdx-3){
                    frame[i] = terminator[i-(endIdx-3)];
                }

                if(i >= endIdx-3+1){
                    frame[i] = checksum[i-(endIdx-3+1)];
                }
            }
        }
        catch( Exception e ) {

        }


        Crc16 crc16 = new Crc16();
        crc16.init();


        short [] tmpStr = new short[2048];
        int tmpice = 0;
        // Copies indices 3 through endIdx-3, so the CRC covers the length field through the
        // terminator but neither the start marker nor the checksum; the count passed is endIdx-5,
        // which is 14 in the 4-byte payload example.
        for ( i = 3; i < endIdx-2;i++){
            tmpStr[tmpice] = frame[i];
            tmpice++;
        }

        crcV = (short)crc16.calculate(tmpStr, endIdx-3-2);

        // Stored high byte first: offset is 8 for index 0 and 0 for index 1.
        for (i = 0; i < checksum.length; i++) {
            int offset = (checksum.length - 1 - i) * 8;
            checksum[i] = (byte) ((crcV >>> offset) & 0xff);

        }

        frame[endIdx-3+1] = checksum[0];
        frame[endIdx-3+1+1] = checksum[1];


        // Whole frame length including marker and checksum, 19 in the example, as getFrameLength
        // reports it.
        this.frameLength = endIdx;
    }

    /**
     * Uses the same index layout as buildFrame but puts the terminator at length-3 and the
     * checksum in the last two bytes, so the payload is whatever lies between index 12 and the
     * terminator. An exception at any index stops the walk and leaves later fields as they were;
     * the result is true in every case.
     */
    public boolean parse(byte [] frame, int length) {
        this.frame = frame;

        int i;
        for( i = 0; i < length; i++ ) {
        	try{
	        	if(i >= 0 && i<= 2){
	        		header[i] = frame[i];
	        	}
	        	if(i >= 3 && i<= 4){
	        		lengthField[i-3] = frame[i];
	        	}                        
                if(i == 5){
                     cmd[i-5] = frame[i];
                 }
                 
                if(i == 6){
                    param[i-6] = frame[i];
                }
                 if(i >= 7 && i<= 8){
                    sizeField[i-7] = frame[i];
                 }
                if(i == 9){
                    type[i-9] = frame[i];
                }
                
                if(i >= 10 && i<= length-3-1){
                	// body receives addr and payload together from index 10 on, matching the
                	// layout buildBodyFrame writes.
                	body[i-10] = frame[i];
                	if(i >= 10 && i<= 11){
                		addr[i-10] = frame[i];
                	}
                	if(i >= 12 && i<= length-3-1){
                		payload[i-12] = frame[i];
                	}
                }
                if(i == length-3){
                    terminator[i-(length-3)] = frame[i];
                }

                if(i >= frame.length-3+1){
                    checksum[i-(length-3+1)] = frame[i];
                }
        	}
        	catch(Exception e){
        		break;
        	}
        }
        
        // Counts only the payload: a 19-byte frame gives 19 - 15 = 4. payloadLength is left
        // unchanged here.
        bodyLength = length-3-12;
        frameLength = length;
        return true;
    }



    /**
     * Each byte becomes two uppercase hex digits, so 0x0B gives "0B", across the full frame array.
     */
    public String toHex() {
        String content = "";
        for (int i = 0; i < frame.length; i++) {
            String hex = Integer.toHexString(frame[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            content += hex.toUpperCase();
        }


        return content;
    }



    public byte[] getPayload() {
        return payload;
    }



    public byte[] getTerminator() {
        return terminator;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public byte[] getFrame() {
        return frame;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only sets the flag that isReady returns; no method of this class reads it.
     */
    public void markReady() {
        ready = true;
    }

    /**
     * Reports the useChecksum argument; both build methods compute the CRC whatever its value.
     */
    public boolean isEnabled() {
        return useChecksum;
    }

    public boolean isDisabled() {
        return !useChecksum;
    }

    public boolean hasExtraFlag() {
        return hasExtra;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * The setters store the given arrays themselves; the build methods read index 0 of cmd, param
     * and type and indices 0–1 of addr.
     */
    public void setCmd(byte[] cmd) { this.cmd = cmd; }

    public void setParam(byte[] param) { this.param = param; }

    public void setType(byte[] type) { this.type = type; }

    public void setAddr(byte[] addr) { this.addr = addr; }


    public void setPayload(byte[] payload) {
        this.payload = payload;
        payloadLength = payload.length;
    }

    /**
     * bodyLength becomes the full array length, and buildBodyFrame frames all of it.
     */
    public void setBody(byte[] body) {
        this.body = body;
        bodyLength = body.length;
    }
    
    public void buildBodyFrame() {
        this.frame = new byte[2048];

        // The 5 counts cmd, param, sizeField and type; a 6-byte body (addr plus 4 payload bytes)
        // gives 11, the same length field buildFrame writes for a 4-byte payload.
        int frameLength = bodyLength + 0x05;
        lengthField[1] = (byte)( frameLength & 0xFF );
        lengthField[0] = (byte)( frameLength >> 8 & 0xFF );

        // Size covers type and body: 6 + 1 = 7.
        int bodyLength = this.bodyLength + 1;
        sizeField[1] = (byte)( bodyLength & 0xFF );
        sizeField[0] = (byte)( bodyLength >> 8 & 0xFF );


        // total size: header and length field (5), frameLength bytes, terminator (1), checksum (2)
        int startIdx = 5, endIdx = startIdx + frameLength + 1 + 2, i;
        int crcV;




        try {
            for (i = 0; i < endIdx; i++) {
            	if(i >= 0 && i<= 2){
            		frame[i] = header[0+i];
            	}
            	if(i >= 3 && i<= 4){
            		frame[i] = lengthField[i-3];
            	}
                            
                if(i == 5){
                     frame[i] = cmd[i-5];
                 }
                 
                if(i == 6){
                    frame[i] = param[i-6];
                }
                  if(i >= 7 && i<= 8){
                    frame[i] = sizeField[i-7];
                }
                if(i == 9){
                    frame[i] = type[i-9];
                }
                // body fills indices 10 to endIdx-4; a 6-byte body gives endIdx 19, so indices
                // 10–15.
                if(i >= 10 && i<= endIdx-3-1){
                	frame[i] = body[i-10];
                }
                if(i == endIdx-3){
                    frame[i] = terminator[i-(endIdx-3)];
                }

                if(i >= endIdx-3+1){
                    frame[i] = checksum[i-(endIdx-3+1)];
                }
            }
        }
        catch( Exception e ) {

        }


        Crc16 crc16 = new Crc16();
        crc16.init();


        short [] tmpStr = new short[2048];
        int tmpice = 0;
        // CRC input and byte order match buildFrame, so both builders produce the same bytes when
        // body equals addr followed by payload and the other fields agree.
        for ( i = 3; i < endIdx-2;i++){
            tmpStr[tmpice] = frame[i];
            tmpice++;
        }

        crcV = (short)crc16.calculate(tmpStr, endIdx-3-2);

        for (i = 0; i < checksum.length; i++) {
            int offset = (checksum.length - 1 - i) * 8;
            checksum[i] = (byte) ((crcV >>> offset) & 0xff);

        }

        frame[endIdx-3+1] = checksum[0];
        frame[endIdx-3+1+1] = checksum[1];


        this.frameLength = endIdx;
    }
}
