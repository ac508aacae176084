/*
 * Plays MIDI resources, wraps text into lines that fit a pixel width, reads tile levels from
 * resource streams, and keeps a high-score table in an RMS record store. Levels need openLevel,
 * then readLevel, then closeLevel, all sharing levelStream. Scores are UTF strings of the form
 * "name&score" at record ids 1 to 5 of recordStore, which loadData must open before getRecordPair,
 * setRecord, saveScore or closeStore are used. loadStages and saveStages briefly point recordStore
 * at the stage store, which holds plain byte strings, and then point it back at the data store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * This class loads data like sound, levels and stored records.
 * 
 */

public class GameData {
	public DataInputStream levelStream = null;
	public byte[][] tiles;
	public byte[][] spareGrid;
	public int width, height;
	public boolean loaded = false;
	public Hashtable cache = new Hashtable();
	public Player midiPlayer;
	public RecordStore recordStore = null;
	public String dataStoreName = "data";
	public String stageStoreName = "stage";
	public String[] records = null;
	public String[] defaultRecords = new String[]{"*&0", "*&0", "*&0", "*&0", "*&0"};
	public boolean ready = false;
	public String[] defaultStageScores = new String[]{"0", "0", "0", "0", "0"}; 
	public byte recordCount = 5;

	
	/**
	 * Replaces any current player with a new one for the resource at midiPath; a repeat value of
	 * true loops without end, false plays once. Any failure is printed and leaves no sound
	 * playing.
	 */
	public void playMidi(String midiPath, boolean repeat) {
		try{
			boolean noPlayer = false;
			if (midiPlayer == null){
				noPlayer = true;
			}
			InputStream stream = this.getClass().getResourceAsStream(midiPath);
			if (!noPlayer){
				// The old player is stopped and closed before the field is overwritten, so two
				// tunes never play at once.
				stopMidi();
			}
			midiPlayer = Manager.createPlayer(stream, "audio/midi");
			if (repeat) {
				// A loop count of -1 means the player repeats indefinitely.
				midiPlayer.setLoopCount(-1);
			} 
			else{
			    midiPlayer.setLoopCount(1);
			}
			midiPlayer.realize();
			midiPlayer.prefetch();
			midiPlayer.start();
			stream.close();
		} catch (Exception e){
			System.out.println("Sound :"+e.toString());
			}
		}
	
	public void stopMidi() {
		if (midiPlayer != null){
			try {
				midiPlayer.stop();
				midiPlayer.close();
				// Clearing the field lets playMidi know that nothing is left to stop.
				midiPlayer = null;
			} 
			catch (Exception exception) {
			}
			System.gc();
		}
	}
	
	/**
	 * Returns the lines of source, each no wider than MaxWidth pixels in font f. A line ends at a
	 * "\n" if the text before it fits. Otherwise it ends after the last character of BreakChar
	 * that lies within the widest prefix that fits, or at that prefix if there is none. An empty
	 * BreakChar gives hard breaks. If an exception occurs, it is printed and the lines collected
	 * so far are returned.
	 */
	public Vector wrapText(String source, Font f, int MaxWidth, String BreakChar)
    {
        int MaxChars;       //The MaxChars that can be displayed on the screen in one line.
        int NewLine;        //\n position, -1 if no new line in this sequence.
        int Incr;           //increment value
        int i;
  
        boolean Finished;   //true when no break character was found in the line.
        Vector MaxLines = new Vector();

        try{
            String tmp = source;
            // MaxChars carries over from the previous line as the starting guess, cut to the text
            // left, and is stepped one character up or down until it fits.
            MaxChars = 1;
            while (!tmp.equals("")){
                NewLine = tmp.indexOf("\n");
                // A newline whose preceding text is too wide is ignored here, so the line is
                // wrapped by width instead. A newline at position 0 yields an empty line.
                if (NewLine>0&&f.stringWidth(tmp.substring(0,NewLine))>MaxWidth){
                    NewLine = -1;
                }
                if (NewLine ==-1){
                    if (MaxChars>tmp.length()){
                        MaxChars=tmp.length();
                    }
                        Incr = 1;
                        if (f.stringWidth(tmp.substring(0,MaxChars))>MaxWidth){
                            Incr = -1;
                        }
                        if (MaxChars<tmp.length() || Incr == -1){
                            do{
                                // The search stops at the longest prefix that fits while one more
                                // character would not.
                                if (f.stringWidth(tmp.substring(0,MaxChars))<=MaxWidth && f.stringWidth(tmp.substring(0,MaxChars+1))>MaxWidth){
                                    break;
                                }
                                MaxChars+=Incr;
                            }
                            while (MaxChars!=tmp.length());
                        }
                    i = MaxChars;
                    if (!BreakChar.equals("")){
                        Finished = true;
                        if (MaxChars<tmp.length()){
                            do{
                                // Walks back to a break character and keeps it at the end of this
                                // line. For example, with "ab cd" and room for four characters, i
                                // moves from 4 to 3, where the space is found, giving "ab " and
                                // leaving "cd".
                                if (BreakChar.indexOf(tmp.substring(i-1,i))!= -1){
                                    Finished = false;
                                    break;
                                }
                                i--;
                            }
                            while (i!=0);
                        }
                        if (Finished)
                            i = MaxChars;
                    }
                  }
                else{
                    i = NewLine;
                }
                MaxChars = i;
                MaxLines.addElement(tmp.substring(0,i));
                if (MaxChars == tmp.length())
                    tmp = "";
                else{
                    tmp = tmp.substring(i);
                    // One leading newline is dropped so that the next line does not start with it.
                    if (tmp.substring(0,1).equals("\n"))
                        tmp = tmp.substring(1);
                }
            }
        }   
        catch(Exception e){
            System.out.println("wrapText:"+e);
        }
        return MaxLines;
    }
		
	public void openLevel(int id) {
		// The resource name is "level" followed by the number, for example "level3" for id 3.
		levelStream = 
				new DataInputStream(this.getClass().getResourceAsStream("level"+id));
	}
	
	public void closeLevel() {
		try {
			if (levelStream != null){
				levelStream.close();
				levelStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The stream holds two ints, width and height, then one byte per tile in column order. For
	 * example, with width 2 and height 3, bytes 0 to 2 fill column 0 and bytes 3 to 5 fill column
	 * 1 of tiles[row][col]. loaded is set only if every byte was read.
	 */
	public void readLevel(){
		try {
			width = levelStream.readInt();
			height = levelStream.readInt();
			tiles = new byte[height][width];
		    for(int i = 0; i < width; ++i){
		        for(int j = 0; j < height; ++j){
		        	tiles[j][i] = levelStream.readByte();
		        }
		    }
			loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	* Places all the appropriate calls to load data
	*/
	public void loadData() {
        // On a store with fewer than five records, the five "*&0" defaults are added as ids 1 to
        // 5. Otherwise all five are read, and records ends up holding the fifth pair.
        records = new String[2];
        try {
			// Every record method acts on recordStore; loadStages and saveStages use the stage store
			// for a while and then hand recordStore back.
			recordStore = RecordStore.openRecordStore(dataStoreName, true);
			if (hasSavedRecords()) {
				for (byte i = 0; i < recordCount; ++i) {
					records = getRecordPair(i+1);
					System.out.println(i+" "+records[0]+" "+records[1]);
				}
			}
			else {
				for (byte i = 0; i < recordCount; ++i) {
					addUtfRecord(defaultRecords[i]);
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
			
	
	/**
	* Tests whether saved records exist
	*/
	public boolean hasSavedRecords() {
		try {
			// Five or more records count as saved data. If the count can't be read, true is
			// returned, so callers read instead of adding.
			if (recordStore.getNumRecords() >= recordCount) 
				return true;
			else
				return false;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return true;
	}	
	
	/**
	* Adds a record using UTF
	*/
	public void addUtfRecord(String record) {
		try {
			/*
			 * ByteArrayOutputStream and DataOutputStream allow us to save more
			 * than raw bytes
			 */
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			/*
			 * Write our combined string to the dataOutputStream
			 */
			dataOutputStream.writeUTF(record);
			/*
			 * Pass the byte array representation of the string to addRecord
			 */
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			recordStore.addRecord(byteArray, 0, byteArray.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Stores the string's bytes without a length prefix, so it is read back with new
	 * String(bytes), as loadStages does.
	 */
	public void addRecord(String record, int id){
		try {
			byte[] aBytes = record.getBytes();
			recordStore.addRecord(aBytes, 0, aBytes.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns five stage values, creating the defaults "0" in the stage store the first time. The
	 * data store is restored afterwards, even if an exception occurred.
	 */
	public String[] loadStages() {
		String[] stages = new String[5];
		RecordStore dataStore = recordStore;
		try {
			recordStore = RecordStore.openRecordStore(stageStoreName, true);
			if(hasSavedRecords()){
				for (int i = 0; i < 5; ++i) {
					stages[i] = new String(recordStore.getRecord(i+1));
					System.out.println("stage passed?"+stages[i]);
				}
			}
			else {
				for (byte i = 0; i < 5; ++i) {
					stages[i] = defaultStageScores[i];
					addRecord(defaultStageScores[i], 0);
				}
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}		
		recordStore = dataStore;
		return stages;
	}
	
	/**
	 * Overwrites stage record ids 1 to 5, so those records must already exist, as created by
	 * loadStages, and scores must hold at least five entries.
	 */
	public void saveStages(String[] scores) {
		RecordStore dataStore = recordStore;
		try{
		recordStore = RecordStore.openRecordStore(stageStoreName, true);
		for (int i = 0; i < 5; ++i) {
			byte[] aBytes = scores[i].getBytes();
			recordStore.setRecord(i+1, aBytes, 0, aBytes.length);
		}
		recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		recordStore = dataStore;
	}
	
	/**
	 * Decodes a UTF record and splits it into {name, score}. If reading fails, null is passed to
	 * splitPair.
	 */
	public String[] getRecordPair(int recordId) {
		
		String recordPair = null;
        try {
			byte[] byteArray = recordStore.getRecord(recordId);
			ByteArrayInputStream byteArrayInputStream = 
								new ByteArrayInputStream(byteArray);
			
			DataInputStream dataInputStream = 
								new DataInputStream(byteArrayInputStream);
			
			recordPair = dataInputStream.readUTF();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return splitPair(recordPair);
	}	
	
	public int getRecordScore(int recordId) {	
		// For example, "*&0" gives 0.
		return Integer.parseInt(getRecordPair(recordId)[1]);
	}	
	
	public void setRecord(int recordId, String record) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = 
								new DataOutputStream(byteArrayOutputStream);
			
			dataOutputStream.writeUTF(record);
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			
			// Uses the same UTF encoding as addUtfRecord, so getRecordPair can read the result.
			recordStore.setRecord(recordId, byteArray, 0, byteArray.length);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits at the last '&', so a name may hold one: "*&0" gives {"*", "0"}. With no '&',
	 * substring throws.
	 */
	public String[] splitPair(String line){
		
		String name;
		String score;
		String[] pair = new String[2];
		
		int lineLen = line.length();
		int pos = line.lastIndexOf("&");
		
		name = line.substring(0, pos);
		score = line.substring(pos+1, lineLen);
		
		pair[0] = name;
		pair[1] = score;
		
		return pair;
	}
	
	/**
	 * record must have the form "name&score" with an integer score. It is ranked against the five
	 * stored entries, and the top five are written back.
	 */
	public void saveScore(String record){
		System.out.println(record);
		
		String[][] pairs = new String[6][2];
		int[] scores = new int[6];
		
		for (byte i = 0; i < recordCount; ++i) {
			pairs[i] = getRecordPair(i+1);
		}
		pairs[recordCount] = splitPair(record);
		
		for (byte i = 0; i < 6; ++i) {
			scores[i] = Integer.parseInt(pairs[i][1]);
		}
		
		/* Sort by score, highest first */
		
		int dummy;
		String[] aDummy;
		
		// Every i is compared with every j, not only those after it. This leaves the largest
		// scores first. For example, with {0,0,0,0,0,7}, the pass i=5, j=0 moves 7 to the front.
		// pairs is swapped in step so that each name stays with its score.
		for (byte i = 0; i < 6; ++i) {
			for (byte j = 0; j < 6; ++j) {
				if (scores[i] > scores[j]) {
					dummy = scores[i];
					scores[i] = scores[j];
					scores[j] = dummy;
					
					aDummy = pairs[i];
					pairs[i] = pairs[j];
					pairs[j] = aDummy;
				}
			}
		}
		
		String[] lines = new String[6];
		
		for (byte i = 0; i < 6; ++i) {
			lines[i] = pairs[i][0]+"&"+pairs[i][1];
			System.out.println(lines[i]);
		}
			
		
		// Only the first five of the six sorted lines are written, so the lowest score is dropped.
		for (byte i = 0; i < recordCount; ++i) {
			setRecord(i+1, lines[i]);
		}	
			
		
	}
	
	public void closeStore(){
		
		try {
			// After this, the record methods fail until loadData opens the store again.
			recordStore.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		
	}
}
