/*
 * Persists the startup data as init.json in a folder under external storage and reads it back.
 * SetInit(Reader) copies raw JSON text into the file. SetInit(MobileStartDataDTO, Boolean) loads
 * the stored object through GetInit, swaps in the new realtor and writes the whole object back.
 * GetInit parses the file with one shared Gson instance. All three use the same static file, so
 * the merging form needs the file to hold data saved earlier.
 */
package com.galmevo;

import android.os.Environment;

import com.google.gson.Gson;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Init.MobileStartDataDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class UnitData 
{
	/**
	 * Resolved once when the class loads; every method works on this single path.
	 */
	private static File sdCard = Environment.getExternalStorageDirectory() ;
	private static File dir = new File (sdCard.getAbsolutePath() + "/Home Near By/Init");
	private static File file = new File(dir,"init.json");
	private static Gson gson = new Gson();

	public static boolean SetInit(Reader reader)
	{
	    BufferedReader buff = new BufferedReader(reader);
		StringBuffer strBuff= new StringBuffer();
		// Creates the folder path if missing; its result is ignored, and a missing folder then
		// surfaces as an IOException from createNewFile.
		dir.mkdirs();
		try {
			if (!file.exists())
				file.createNewFile();
		    String str;

		    // Lines are joined without separators, so line breaks are dropped; JSON still parses
		    // because whitespace between tokens is optional.
		    while (true)
		    {
		        if ((str=buff.readLine())==null)
                    break;
		        strBuff.append(str);
		    }
			// Opening the stream truncates any earlier contents, so each call replaces the whole
			// file.
			FileOutputStream out = new FileOutputStream(file);

			// try-with-resources closes the writer, flushing it and closing out; the text is
			// encoded in the platform default charset.
			try (OutputStreamWriter myOutWriter =
			                        new OutputStreamWriter(out)) {
				myOutWriter.append(strBuff.toString());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	/**
	 * Precondition: init.json must already parse, because the result of GetInit is used without a
	 * check. Only realtor is replaced; every other stored field is written back unchanged.
	 */
	public static boolean SetInit(MobileStartDataDTO start, Boolean IsStart)
	{	
		MobileInitialDataDTO init=GetInit();
		init.realtor=start.realtor;
		String s =gson.toJson(init);
		dir.mkdirs();
		try {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);

			try (OutputStreamWriter myOutWriter =
			                        new OutputStreamWriter(out)) {
				myOutWriter.append(s);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	/**
	 * Returns the parsed object, or null when the file is missing, unreadable or not valid JSON,
	 * since every exception is caught here.
	 */
	public static MobileInitialDataDTO GetInit()
	{
		InputStream instream = null;
		try 
		{
			instream = new FileInputStream(file);		
			if (instream != null) 
			{
		        // prepare the file for reading
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
		        MobileInitialDataDTO dto = gson.fromJson(reader, MobileInitialDataDTO.class);
		
		     // close the file again        
		        instream.close();
		        return dto;
			}
		} catch (Exception e) {
			// Closes the stream on failure and ignores any error from closing.
			try { if (instream != null) instream.close(); } catch (IOException closing) { }
		}
		return null;
	    
	}
	
}
