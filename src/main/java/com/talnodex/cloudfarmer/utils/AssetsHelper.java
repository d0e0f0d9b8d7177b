/*
 * Reads a text file from the app's assets into a single string.
 */
package com.talnodex.cloudfarmer.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 
 * 从assets取文本
 *
 */

public class AssetsHelper {
    /** 
     * 从assets 文件夹中获取文件并读取数据
     * @param fileName 
     * @return 
     */  
    public static String getFromAssets(Context context, String fileName){
        // Stays null if opening or reading fails. The exception is only printed.
        String result = null;
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {

            result = "";
            String line = "";
            StringBuffer buffer = new StringBuffer();
            // readLine strips line breaks, so the lines are joined with no separator. An empty
            // file yields an empty string.
            while((line = bufReader.readLine()) != null)
                buffer.append(line);
            
            result = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }    
        return result;
    }
}
