/*
 * Decodes a transaction response one byte at a time through processByte, a state machine that
 * walks a fixed header, a two-byte response code and an 8-byte bitmap, then reads only the fields
 * whose bitmap bits are set, in ascending field order. Each field's bytes land in a per-instance
 * array, and the getters later turn those arrays into hex digit strings or character strings. The
 * byte cursor, the variable-length flag and the length scratch buffer are static, so every
 * instance shares them and only one packet can be in progress at a time. Callers feed bytes until
 * processByte returns 0 (packet done) or -1 (rejected), and may call reset before starting a new
 * packet.
 */
package com.dravavel.seller.yhj.pos.parser;

public class PosResponseParser {

    /*transaction response packet, parsed one byte at a time*/
    static int position=0;
    /**
     * 0 while a variable-length field's BCD length prefix is being read, 1 while its content is
     * being read; static like position.
     */
    static byte parseFlag=0;
    /**
     * Holds the one- or two-byte BCD length prefix of the current variable-length field; only its
     * first two bytes are ever written.
     */
    static byte scratchBuffer[]=new byte[10];
    /**
     * Converts the first size nibbles of b into upper-case hex characters, high nibble before low
     * nibble. Size counts digits, not bytes, so an odd size stops after a high nibble. Example:
     * b={0x3A,0x5F} with size 3 gives "3A5". A size above twice b's length throws
     * ArrayIndexOutOfBoundsException; a size of 0 gives an empty string.
     */
    public String toHexString(byte[] b, int size)
    {
        String ret = new String();
        byte data;
        for (int i = 0; i < size; i++)
        {
            // Even i takes b[i/2] shifted right four bits, odd i takes b[i/2] as is; the mask that
            // follows keeps only the low four bits of either.
            byte resp = (byte)(i%2==0?b[i/2]>>4:b[i/2]);
            data=(byte)(resp&0x0f);
            // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'; e.g. 11 + 65 - 10 = 66, which is 'B'.
            if (data > 9) data+=65-10; else data+=48;
            ret = ret + (char)data;
        }
        return (ret);
    }

    /**
     * Scans bitmap bits from index position, where index 0 is the top bit of bitmap[0], and
     * returns the one-based number of the first set bit, or 0 if none is set up to index 63.
     * Passing the current field number n starts the scan at index n, the bit just after field n,
     * so the result is the next present field. Example: bitmap[0]=0x70, nextSetBit(0) skips index
     * 0 and returns 2.
     */
    public byte nextSetBit(byte position){
        while (position<64){
            // Shifting left by position%8 moves the wanted bit to 0x80; sign extension of the byte
            // only touches bits above 0x80, so the mask still reads the right bit.
            if ((bitmap[position/8]<<(position%8)&0x80)!=0) {
                return (byte) (position+1);
            }
            position++;
        }
        return 0;
    }

    /**
     * The restart is deferred: the next processByte call clears the shared cursor and flag and
     * begins at the header state. Captured field values and length counts are left as they were.
     */
    public void reset() {
        state=-1;
    }

    /**
     * Reads size bytes as packed BCD, two decimal digits per byte, most significant first.
     * Example: {0x01,0x23} with size 2 gives (0*10+0)*10+1 = 1, then (1*10+2)*10+3 = 123. Nibbles
     * above 9 are not rejected and simply add into the total.
     */
    public int bcdToInt(byte[] buff, byte size){
        int retval=0;
        for(byte i=0;i< size;i++)
            retval = (retval*10 + ((buff[i]>>4)&0x0f))*10 + (buff[i]&0x0f);
        return retval;
    }

    /**
     * Values 0 to 6 are the fixed header steps; from 7 up, state minus 7 is the number of the
     * bitmap field being read, and exactly 7 means no field remains. -1 asks processByte to
     * restart. Starts at 0, so a fresh instance works without reset.
     */
    private byte state=0;
    /**
     * Only the first of these five bytes is checked, against 0x60.
     */
    private byte[] header=new byte[5];
    private byte[] statusField=new byte[1];
    private byte[] typeField =new byte[1];
    /**
     * 64 bits, one per field: bit index n-1, counted from the top bit of bitmap[0], flags field n.
     */
    private byte[] bitmap=new byte[8];
    public byte[] responseCode =new byte[2];

    /**
     * Consumes one byte and returns 1 while more bytes are needed, 0 once the last field flagged
     * in the bitmap has been read, and -1 when a packet's first byte is not 0x60, when field 1 is
     * flagged, or when any exception is thrown. Bytes must arrive in wire order; each call either
     * advances position within the current field or moves state on.
     */
    public int processByte(byte data){
        try {
            // The restart requested by reset happens before this byte is handled, so this byte is
            // treated as the first header byte.
            if (state==-1){
                position=0;
                parseFlag=0;
                state=0;
            }
            switch (state) {
                case 0:
                    // A mismatch drops the byte and stays in state 0, so the parser keeps hunting
                    // for 0x60 on later calls.
                    if ((position==0)&&(data!=0x60)) {
                        position=0;
                        state = 0;
                        return -1; /*invalid header*/
                    }
                    header[position]=data;
                    position++;
                    if (position>=header.length){
                        position=0;
                        state++;
                    }
                    break;
                case 1:
                    statusField[position]=data;
                    position++;
                    if (position>=statusField.length){
                        position=0;
                        state++;
                    }
                    break;
                // One byte is passed over without being stored.
                case 2:
                    position=0;
                    state++;
                    break;
                case 3:
                    typeField[position]=data;
                    position++;
                    if (position>=typeField.length){
                        position=0;
                        state++;
                    }
                    break;
                // Three bytes are counted and discarded.
                case 4:
                    position++;
                    if (position>=3){
                        position=0;
                        state++;
                    }
                    break;
                case 5:
                    responseCode[position]=data;
                    position++;
                    if (position>=responseCode.length){
                        position=0;
                        state++;
                    }
                    break;
                case 6:
                    bitmap[position]=data;
                    position++;
                    if (position>=bitmap.length){
                        position=0;
                        state++;
                        // Jumps straight to the first flagged field: if field 2 is the lowest set
                        // bit, nextSetBit returns 2 and state becomes 9. An empty bitmap makes
                        // state 7.
                        state=(byte) (nextSetBit((byte)0)+7);
                        parseFlag=0;
                        // Returning here keeps the last bitmap byte out of the field dispatch
                        // below.
                        return 1; /*success*/
                    }
                    break;

            }

            // Header states have already consumed the byte; only states from 7 on reach the field
            // dispatch.
            if (state<=6) return 1; /*scan success*/
            // Cases are field numbers. Variable-length fields first collect a BCD length prefix
            // into scratchBuffer with parseFlag 0, then read content with parseFlag 1; fixed
            // fields fill their array up to its length. Each finished field clears position and
            // parseFlag and sets state to the next flagged field plus 7.
            switch(state-7){
                // A packet flagging field 1 is rejected and the machine returns to the header
                // state.
                case 1:
                    position=0;
                    state=0;
                    return -1;
                case 2: /*PAN*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=1){
                            position=0;
                            parseFlag=1;
                            // The one-byte prefix is a digit count: 0x19 gives 19, and since
                            // digits are packed two per byte the content then spans (19+1)/2 = 10
                            // bytes.
                            lengthField2=(short)bcdToInt(scratchBuffer,(byte)1);
                        }
                    }else {
                        accountNumber[position]=data;
                        position++;
                        // Rounds an odd digit count up to whole bytes. More than 20 content bytes
                        // overrun accountNumber and end in the catch with -1.
                        if (position >= (lengthField2 + 1) / 2) {
                            position=0;
                            // state-7 is this field's own number, so the scan begins at the
                            // following bit; when no bit remains nextSetBit returns 0, state
                            // becomes 7 and the packet ends below.
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                // Fixed three-byte field; all fixed-size cases follow this pattern, each taking
                // exactly its array's length.
                case 3:
                    amountField[position]=data;
                    position++;
                    if (position>=amountField.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 4:
                    traceNumber[position]=data;
                    position++;
                    if (position>=traceNumber.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 11:
                    batchNumber[position]= data;
                    position++;
                    if (position>=batchNumber.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 12:
                    dateField[position]=data;
                    position++;
                    if (position>=dateField.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 13:
                    flagsField[position]=data;
                    position++;
                    if (position>=flagsField.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 14:
                    codeField1[position]=data;
                    position++;
                    if (position>=codeField1.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 15:
                    codeField2[position]=data;
                    position++;
                    if (position>=codeField2.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 22:
                    codeField3[position]=data;
                    position++;
                    if (position>=codeField3.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 23:
                    codeField4[position]=data;
                    position++;
                    if (position>=codeField4.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 25:
                    flagY[position]=data;
                    position++;
                    if (position>=flagY.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 26:
                    flagZ[position]=data;
                    position++;
                    if (position>=flagZ.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 32:/*acquisitioner id*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=1){
                            position=0;
                            parseFlag=1;
                            lengthField32=(short)bcdToInt(scratchBuffer,(byte)1);
                        }
                    }else {
                        // Content is counted but not stored.
                        position++;
                        if (position >= (lengthField32 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 35: /*track2*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=1){
                            position=0;
                            parseFlag=1;
                            lengthField35=(short)bcdToInt(scratchBuffer,(byte)1);
                        }
                    }else {
                        track2[position]=data;
                        position++;
                        if (position >= (lengthField35 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 36: /*track3*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        // Field 36 has a two-byte prefix of up to 9999 digits; content beyond
                        // track3's 100 bytes throws and the packet is rejected through the catch.
                        if (position>=2) {
                            position = 0;
                            parseFlag=1;
                            lengthField36 = (short) bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        track3[position]=data;
                        position++;
                        if (position >= (lengthField36 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 37: /*terminal id*/
                    terminalId[position]=data;
                    position++;
                    if (position>=terminalId.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 38: /*merchant code, skipped*/
                    position++;
                    // Only merchantField's length is used here; its contents are never written.
                    if (position>=merchantField.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 39:/*sequence number*/
                    sequenceNumber[position]=data;
                    position++;
                    if (position>=sequenceNumber.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 41: /*serial no*/
                    serialNumber[position]=data;
                    position++;
                    if (position>=serialNumber.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 42: /*merchant id*/
                    merchantId[position]=data;
                    position++;
                    if (position>=merchantId.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 44: /*additional response data */
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=1){
                            position=0;
                            parseFlag=1;
                            lengthField44=(short)bcdToInt(scratchBuffer,(byte)1);
                        }
                    }else {
                        position++;
                        // This length is compared as a byte count, not a digit count as in fields
                        // 2, 32, 35, 36, 48, 60 and 61; fields 54, 55, 57, 58, 59, 62 and 63 count
                        // bytes the same way.
                        if (position >= lengthField44) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 48:/*additional data*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField48=(short)bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= (lengthField48 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 49:
                    field49[position]=data;
                    position++;
                    if (position>=field49.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 52:
                    field52[position]=data;
                    position++;
                    if (position>=field52.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 53:
                    field53[position]=data;
                    position++;
                    if (position>=field53.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
                case 54:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField54=(short)bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField54) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 55: /*icc data*/
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField55=(short)bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField55) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 57:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField57=(short)bcdToInt(scratchBuffer,(byte)2);
                            // Content bytes are compared against the length only after one is
                            // counted, so without this branch a zero length would still wait for a
                            // byte; here the field ends on its prefix alone.
                            if (lengthField57==0) {
                                position++;
                                if (position >= lengthField57) {
                                    position = 0;
                                    state = (byte) (nextSetBit((byte) (state - 7)) + 7);
                                    parseFlag = 0;
                                }
                            }
                        }
                    }else {
                        position++;
                        if (position >= lengthField57) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 58:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField58=(short)bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField58) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 59:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2){
                            position=0;
                            parseFlag=1;
                            lengthField59=(short)bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField59) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 60:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2) {
                            position = 0;
                            parseFlag=1;
                            lengthField60 = (short) bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        // Only 20 content bytes, 40 digits, fit field60Content; a longer field
                        // throws and ends in the catch.
                        field60Content[position]=data;
                        position++;
                        if (position >= (lengthField60 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 61:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2) {
                            position = 0;
                            parseFlag=1;
                            lengthField61 = (short) bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= (lengthField61 + 1) / 2) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 62:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2) {
                            position = 0;
                            parseFlag=1;
                            lengthField62 = (short) bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField62) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 63:
                    if (parseFlag==0){
                        scratchBuffer[position]=data;
                        position++;
                        if (position>=2) {
                            position = 0;
                            parseFlag=1;
                            lengthField63 = (short) bcdToInt(scratchBuffer,(byte)2);
                        }
                    }else {
                        position++;
                        if (position >= lengthField63) {
                            position=0;
                            state =(byte)(nextSetBit((byte)(state-7))+7);
                            parseFlag = 0;
                        }
                    }
                    break;
                case 64:
                    field64[position]=data;
                    position++;
                    if (position>=field64.length){
                        position=0;
                        state =(byte)(nextSetBit((byte)(state-7))+7);
                        parseFlag = 0;
                    }
                    break;
            }

            /*check for end of packet*/
            if (state==7){
                state=0;
                return 0; /*end of packet*/
            }
            return 1;//success
        }catch(Exception ex){
            /*invalid state*/
            position=0;
            // Any exception, such as an oversized field overrunning its array, lands here; the
            // shared cursor and flag are cleared and the parser goes straight to the header state.
            parseFlag=0;
            state=0;
            return -1;
        }
    }

    private byte[] reserved1=new byte[1];
    /**
     * Packed PAN digits, two per byte; the array holds 40 digits, though getAccountNumber prints
     * at most 20.
     */
    private byte[] accountNumber=new byte[20];
    private byte[] amountField=new byte[3];
    private byte[] traceNumber=new byte[6];
    private byte[] batchNumber=new byte[3];
    private byte[] dateField=new byte[3];
    private byte[] flagsField=new byte[2];
    private byte[] codeField1=new byte[2];
    private byte[] codeField2=new byte[2];
    private byte[] codeField3=new byte[2];
    private  byte[] codeField4=new byte[2];
    private byte[] flagY=new byte[1];
    private byte[] flagZ=new byte[1];
    /**
     * Package-private, unlike most fields; 100 bytes hold up to 200 packed digits.
     */
    byte[] track2=new byte[100];
    byte[] track3=new byte[100];
    private byte[] terminalId=new byte[12];
    private byte[] merchantField=new byte[6];
    /**
     * Public, so callers read these two raw bytes directly.
     */
    public byte[] sequenceNumber=new byte[2];
    private byte[] serialNumber=new byte[8];
    private byte[] merchantId=new byte[15];
    private byte[] field49=new byte[3];
    private byte[] field52=new byte[8];
    private byte[] field53=new byte[8];
    private byte[] field60Content=new byte[20];
    private byte[] field64=new byte[8];

    /**
     * Lengths decoded from each variable field's prefix; they keep the previous packet's value
     * until the field appears again, since nothing clears them.
     */
    private short lengthField2;
    private short lengthField32;
    private short lengthField35;
    private short lengthField36;
    private short lengthField44;
    private short lengthField48;
    private short lengthField54;
    private short lengthField55;
    private short lengthField57;
    private short lengthField58;
    private short lengthField59;
    private short lengthField60;
    private short lengthField61;
    private short lengthField62;
    private short lengthField63;

    /**
     * Decodes all 15 stored bytes with the platform default charset, so bytes never written still
     * become characters.
     */
    public String getMerchantId(){
        return new String(merchantId);
    }

    public String getSerialNumber(){
        return new String(serialNumber);
    }

    /**
     * Prefers field 2 printed as hex digits; if that is empty it takes the leading decimal digits
     * of track 2, then of track 3 after dropping its first two digits. Example: track 2 printing
     * as 1234D56 yields 1234. The result is never null but may be empty.
     */
    public String getAccountNumber(){
        short size=lengthField2;
        // Caps the printed digits at 20, i.e. 10 of accountNumber's bytes; an odd length prints
        // only the high nibble of the last byte.
        if (size>20) size=20;
        String strAcc=toHexString(accountNumber, size);
        // toHexString never returns null, so only an empty result, from a lengthField2 of 0,
        // reaches the fallback. The track 2 digit count is capped at twice the array length to
        // stay inside it.
        if (strAcc==null || strAcc.equals("")) {
            /*get pan from track2*/
            String trk=toHexString(track2, Math.min(lengthField35, track2.length*2));
            StringBuffer sbPan=new StringBuffer();
            for(char i:trk.toCharArray()){
                // Stops at the first hex digit that is not 0-9, such as one printed as a letter;
                // the single | evaluates both comparisons but gives the same result as ||.
                if (i<'0' | i>'9') break;
                sbPan.append(i);
            }
            strAcc= sbPan.toString();
        }
        if (strAcc==null || strAcc.equals("")) {
            /*get pan from track3*/
            String trk=toHexString(track3, Math.min(lengthField36, track3.length*2));
            // Two or fewer hex digits leave nothing to scan, giving an empty account number.
            trk=trk.length()>2?trk.substring(2):"";
            StringBuffer sbPan=new StringBuffer();
            for(char i:trk.toCharArray()){
                if (i<'0' | i>'9') break;
                sbPan.append(i);
            }
            strAcc= sbPan.toString();
        }
        return strAcc;
    }

    /**
     * All three batch bytes as six hex digits.
     */
    public String getBatchNumber(){
        return toHexString(batchNumber, 6);
    }

    /**
     * Prints bytes 1 to 3 of field 60's content as six hex digits, leaving out byte 0; the values
     * are whatever the last packet carrying field 60 stored.
     */
    public String getField60Code(){
        return toHexString(new byte[]{field60Content[1],field60Content[2],field60Content[3]},6);
    }

    public String getTerminalId(){
        return new String(terminalId);
    }

    /**
     * Each of these small getters prints one stored byte as two hex digits, high nibble first.
     */
    public String getFlagT0(){
        return toHexString(new byte[]{flagsField[0]},2);
    }
    public String getFlagT1(){
        return toHexString(new byte[]{flagsField[1]},2);
    }
    public String getDateDigit0(){
        return toHexString(new byte[]{dateField[0]},2);
    }
    public String getDateDigit1(){
        return toHexString(new byte[]{dateField[1]},2);
    }
    public String getDateDigit2(){
        return toHexString(new byte[]{dateField[2]},2);
    }
    /**
     * All six trace bytes as twelve hex digits.
     */
    public String getTraceNumber(){
        return toHexString(traceNumber,12);
    }
}
