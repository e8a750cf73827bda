import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/*Record layout:
*		record id (2 bytes, MSB-first)
*		total length (2 bytes, MSB-first)
*		payload
*/
/**
Static helpers for resources, random numbers and record stores.
*/
public final class RecordStoreUtil
{
	/*A pseudo-random number generator,helps in random number generation when using method randomInt()*/
	private static final Random random = new Random(System.currentTimeMillis());
	/*Precomputed byte lookup table*/
	private static final byte [] lookupTable = {
		0,16,22,27,32,35,39,42,45,48,50,53,55,57,59,61,64,65,67,69,71,73,75,76,78,80,81,83,84,86,87,89,90,91,93,94,96,97,98,99,101,102,103,104,106,107,108,109,110,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,-128,-128,-127,-126,-125,-124,-123,-122,-121,-120,-119,-118,-117,-116,-115,-114,-113,-112,-112,-111,-110,-109,-108,-107,-106,-106,-105,-104,-103,-102,-101,-101,-100,-99,-98,-97,-96,-96,-95,-94,-93,-93,-92,-91,-90,-89,-89,-88,-87,-86,-86,-85,-84,-83,-83,-82,-81,-80,-80,-79,-78,-78,-77,-76,-75,-75,-74,-73,-73,-72,-71,-71,-70,-69,-69,-68,-67,-67,-66,-65,-64,-64,-63,-63,-62,-61,-61,-60,-59,-59,-58,-57,-57,-56,-55,-55,-54,-53,-53,-52,-52,-51,-50,-50,-49,-48,-48,-47,-47,-46,-45,-45,-44,-44,-43,-42,-42,-41,-41,-40,-39,-39,-38,-38,-37,-37,-36,-35,-35,-34,-34,-33,-32,-32,-31,-31,-30,-30,-29,-29,-28,-27,-27,-26,-26,-25,-25,-24,-24,-23,-22,-22,-21,-21,-20,-20,-19,-19,-18,-18,-17,-16,-16,-15,-15,-14,-14,-13,-13,-12,-12,-11,-11,-10,-10,-9,-9,-8,-8,-7,-7,-6,-6,-5,-5,-4,-4,-3,-3,-2,-2,-1
	};
	private static ByteArrayOutputStream buffer = null;
	/*
	Function getResource() retrieves a resource
	@param the path of the resource which is queried to be retrieved.
	@return the resource 
	*/
	public static InputStream getResource(String path)
	{
		return Runtime.getRuntime().getClass().getResourceAsStream(path);
	}
	/*
	Function randInt() retrieves a number less than n
	@param the number n mentioned
	@return the value in the range [0,n[
	*/
	public static final int randomInt(int n)
	{
		// Masking the sign bit keeps the modulo non-negative. For n of 1 or less the result is 0.
		return n > 1?(random.nextInt() & 0x7FFFFFFF) % n: 0;
	}
	/*
	Function randRange() retrieves a number between two numbers
	(inclusive of the range limits)
	@param the upper and lower limits of the range.
	@return the value in the range [n1,n2]
	*/
	public static final int randomRange(int n1,int n2)
	{
		// A reversed range returns n2 without drawing a random number.
		if (n2 < n1)
		{
			return n2;
		}
		// Example: 3 to 5 gives randomInt(3) + 3, which is 3, 4 or 5.
		return randomInt(n2 - n1 + 1) + n1;
	}
	/**
		Function recordStoreExists() checks for the existence of a given record store.
		@param index the index of the record store
		@ return true:if a record store with the given index exists;false if none
	*/
	public static boolean recordStoreExists(int index)
	{
		RecordStore rs = null;
		try
		{
			// The store name is string 0 followed by the index. The store is opened without
			// creating it, so an exception means it is absent.
			rs = RecordStore.openRecordStore(new StringBuffer().append(StringTable.getString(0)).append(index).toString(),false);
			return (true);
		}
		catch (Exception e)
		{
			HG.logWarning(new StringBuffer().append("RS #").append(index).append(" test: ").append(e.toString()).toString());
			return (false);
		}
		finally
		{
			try
			{
				// rs is null when opening failed. The resulting exception is swallowed by the
				// empty catch.
				rs.closeRecordStore();
				rs = null;
			}
			catch (Exception e)
			{
			}
		}
	}
	/**
		Function deleteRecordStore() deletes a given record store if it exists.
		@param index the index of the record store
	*/
	public static final void deleteRecordStore(int index)
	{
		if (!recordStoreExists(index))
		{
			return;
		}
		try
		{
			RecordStore rs = RecordStore.openRecordStore(new StringBuffer().append(StringTable.getString(0)).append(index).toString(),false);
			// Record 1 is removed before the store itself is deleted.
			if (rs.getNumRecords() == 1)
			{
				rs.deleteRecord(1);
			}
			rs.closeRecordStore();
			RecordStore.deleteRecordStore(new StringBuffer().append(StringTable.getString(0)).append(index).toString());
			rs = null;
		}
		catch (Throwable e)
		{
			HG.logError(e,new StringBuffer().append("Util.deleteRecordStore(").append(index).append(")").toString());
		}
	}
	/*Function readRecordStream() builds the input stream for a given record store.
	The record's id and length header are checked first.
	@param 
	index the index of the record store to be read*/
	public static DataInputStream readRecordStream(int index)
	{
		RecordStore rs = null;
		DataInputStream is = null;
		try
    	{
			rs = RecordStore.openRecordStore(new StringBuffer().append(StringTable.getString(0)).append(index).toString(),false);
			byte [] data = rs.getRecord(1);
			if (data != null && data.length >= 4)
			{
				int id = data[0] << 8 | data[1] & 0xFF;
				// The header must carry the same index the store was opened with.
				if (id == index)
                {
					// The length includes the 4-byte header and must equal the record size.
					// Example: a 30-byte record gives a 26-byte stream.
					int length = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
					if (data.length == length)
					{
						is = new DataInputStream(new ByteArrayInputStream(data,4,length - 4));
						data = null;
					}
					else
					{
						HG.logWarning(new StringBuffer().append("RecordStore #").append(index).append(" has a illegal length value").toString());
					}
				}
			}
		}
		catch (Exception e)
		{
			is = null;
		}
        finally
        {
        	try
			{
				if (rs != null)
				{
					rs.closeRecordStore();
					rs = null;
				}
			}
			catch (Exception e)
			{
			}
		}
		// Null on any failure or header mismatch.
		return (is);
	}
	/*
	Function startRecordWrite() starts a buffered write to a given record store.
	The length in the header is filled in by flushRecordStore().
	@param index the index of the target record store to be written to.
	*/
	public static DataOutputStream startRecordWrite(int index)
	{
		// The buffer is static, so only one write can be pending. A second start discards the
		// first.
		buffer = new ByteArrayOutputStream();
		buffer.write(index >> 8 & 0xFF);
		buffer.write(index >> 0 & 0xFF);
		// Placeholder for the length, which flushRecordStore fills in.
		buffer.write(0);
		buffer.write(0);
		return new DataOutputStream(buffer);
	}
	
	public static boolean flushRecordStore()
	{
		int index = -1;
		if (buffer == null)
		{
			return (false);
		}
		try
		{
			if (buffer.size() < 4)
			{
				HG.logWarning(new StringBuffer().append("Empty / Invalid RecordStore").toString());
				return false;
			}
			byte[] data = buffer.toByteArray();
			int length = data.length;
			// The target store is recovered from the header, not passed in.
			index = data[0] << 8 | data[1] & 0xFF;
			data[2] = (byte)(length >> 8 & 0xFF);
			data[3] = (byte)(length >> 0 & 0xFF);
			// Cleared before writing, so a second flush without a new start returns false.
			buffer = null;
			HG.setText(new StringBuffer().append("flushRecordStore #").append(index).append(", ").append(length).append("B").toString());
			return writeRecord(index,data);
		}
        catch (Throwable e)
        {
        	HG.logError(e,new StringBuffer().append("Util.flushRecordStore(").append(index).append(")").toString());
        	return false;
		}
	}
	/*
	Function writeRecord() writes a chunk of data
	to a record in a record store;
	@param the chunk of data represented by the byte array.
	@return 
	true if successful
	false if not
	*/
	private static boolean writeRecord(int index,byte[] data)
	{
		RecordStore rs = null;
		boolean retval = true;
		int cleanupGarbage = 0;
		try
		{
			rs = RecordStore.openRecordStore(new StringBuffer().append(StringTable.getString(0)).append(index).toString(),true);
			if (rs.getNumRecords() < 1)
			{
				// A one-byte placeholder makes record 1 exist for setRecord. cleanupGarbage marks
				// the store as newly created.
				rs.addRecord(data,0,1);
				cleanupGarbage = 1;
			}
			// Requires free space of twice the data length. Otherwise nothing is written and a
			// store created here is deleted.
			if (rs.getSizeAvailable() < data.length * 2)
			{
				retval = false;
			}
			else
			{
				rs.setRecord(1,data,0,data.length);
				data = null;
				cleanupGarbage = 0;
			}
		}
		catch (Exception e)
		{
			retval = false;
		}
		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
				rs = null;
				if (cleanupGarbage != 0)
				{
					// Removes a store created by this call when the data was not written.
					deleteRecordStore((short)index);
				}
			}
			catch (Exception e1)
			{
				HG.logError(e1,new StringBuffer().append("Util.writeContentToRecordStore_Standard(").append(index).append(")").toString());
			}
		}
		return retval;
	}
}
