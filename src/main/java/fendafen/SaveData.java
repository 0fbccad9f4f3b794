/*
 * Wraps three RMS record stores, each opened or created in the constructor, for a first-run
 * marker, a level value and scores. The marker and level stores hold decimal strings, and the last
 * record is read as the current value. The score store keeps one four-byte int per record,
 * addressed by record id. Every operation swallows its exceptions, so a store that fails to open
 * stays null and reads return a fallback value.
 */
package fendafen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
	
	public RecordStore scorestore = null;
	private RecordStore levelstore = null;
	private int value;
	private RecordStore dbstore = null;
	
	public SaveData()
	{
		try 
		{
			this.dbstore = RecordStore.openRecordStore("SantaSkyFallDb", true);
		} catch(Exception exception)
		{
			
		}
		try 
		{
			this.levelstore = RecordStore.openRecordStore("LEVEL", true);
		} catch(Exception exception)
		{
		
		}
		try 
		{
			this.scorestore = RecordStore.openRecordStore("Score", true);
		} catch(Exception exception)
		{
		
		}
	}

	public synchronized void appendDbRecord(String s)
	{
		byte bytes[] = s.getBytes();
		try
		{
			this.dbstore.addRecord(bytes, 0, bytes.length);
		}
		catch (Exception exception)
		{
			
		}
	}

	/**
	 * Parses every record in id order and keeps the last one. The buffer grows when a record is
	 * longer than it. A throw ends the loop and leaves the last value parsed, or 0 if none was.
	 */
	public int readDbValue()
	{
		this.value = 0;
		try
		{
			byte [] buf = new byte[5];
			for(int record = 1; record <= this.dbstore.getNumRecords(); record++)
			{
				if(this.dbstore.getRecordSize(record) > buf.length)
				{
					buf = new byte[this.dbstore.getRecordSize(record)];
				}
				int length = this.dbstore.getRecord(record, buf, 0);
				this.value = Integer.parseInt(new String(buf, 0, length));
			}

		} 
		catch (Exception exception) 
		{
			
		}
		return this.value;
	}


	public synchronized void appendLevelRecord(String s)
	{
		byte bytes[] = s.getBytes();
		try
		{
			this.levelstore.addRecord(bytes, 0, bytes.length);
		}
		catch (Exception exception)
		{
			
		}
	}
	public int readLevelValue()
	{
		this.value = 0;
		try
		{
			byte [] buf = new byte[5];
			for(int record = 1; record <= this.levelstore.getNumRecords(); record++)
			{
				if(this.levelstore.getRecordSize(record) > buf.length)
				{
					buf = new byte[this.levelstore.getRecordSize(record)];
				}
				int length = this.levelstore.getRecord(record, buf, 0);
				this.value = Integer.parseInt(new String(buf, 0, length));
			}

		} 
		catch (Exception exception) 
		{
			
		}
		return this.value;
	}
	private int score;
	/**
	 * The stream reads straight from buf, which getRecord fills afterwards. On failure this
	 * returns whatever the score field already held: the last successful read, or 0 at first.
	 */
	public int readScore(int i)
	{
		try
		{
			byte[] buf = new byte[50];
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(buf);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			
			this.scorestore.getRecord(i, buf, 0);
			score = datainputstream.readInt();
			bytearrayinputstream.reset();
			bytearrayinputstream.close();
			datainputstream.close();
		} catch (Exception exception) 
		{
		}
		return score;
	}

	/**
	 * setRecord replaces an existing record, so slot i must already exist, as initSaveData creates
	 * it.
	 */
	public void writeScore(int i, int score)
	{
		try
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			
			dataoutputstream.writeInt(score);
			byte[] bytes = bytearrayoutputstream.toByteArray();
			this.scorestore.setRecord(i, bytes, 0, bytes.length);
			dataoutputstream.close();
		} catch (Exception exception) 
		{
		}
	}
	
}
