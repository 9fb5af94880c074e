/*
 * Small standalone checks of the Timestamp, JSON and keyword libraries that ExtractGenerate uses.
 * main prints a Timestamp year and one element of a JSON array read from test.json, then echoes
 * two arguments. extr runs keyword extraction on a text file and appends the top keywords to that
 * same file.
 */
package fi.torrera.mbrain;

import KPminer.Extractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Tes {
public static void main(String[] args) throws IOException, ParseException{
	
	
	// The deprecated constructor takes years since 1900 and getYear returns that same count, so
	// 2013 goes in and 2013 is printed.
	Timestamp ts = new Timestamp(2013,1-1,1,20,20,0,0);
	System.out.println(ts.getYear());
	JSONParser jp = new JSONParser();
        JSONArray ja = (JSONArray) jp.parse(new InputStreamReader(new FileInputStream("test.json")));
        // Prints the fourth element, so test.json needs at least four entries.
        System.out.println(ja.get(3));
       System.out.println(args[0]);
       System.out.println(args[1]);
}

/**
 * args[0] is the number of keywords, args[1] the text file path, and an optional args[2] the
 * cutoff.
 */
public void extr(String[] args) throws IOException{
	
    Extractor extractor = new Extractor();
    File f = new File (args[1]);
    
    
    String line ="";
    String full ="";
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
    while((line = br.readLine())!=null){
    	// Lines are joined with a space, so the words at a line break stay apart.
    	full = full.isEmpty() ? line : full+" "+line;
    }
    }
    // The lines are already joined into one, so the greedy first group runs to the last bar and
    // only the text after it is kept. For a|b|c the result is c, and text without a bar is left as
    // is.
    full = full.replaceAll("(.*)\\|(.*)", "$2");
    System.out.println(full);
    
    extractor.refinePhrases(true);
    
    if(args.length == 3){
        extractor.setCutOff(Integer.parseInt(args[2]));
    
    }
    
    int numberOfKey = Integer.parseInt(args[0]);
    String[] topKeys = extractor.getTopN(numberOfKey, full,false);
    System.out.println(" ");
    
    // Opened in append mode, so the keywords land after the file's own text.
    FileWriter fw = new FileWriter(args[1],true);
    
    fw.write("\n");
    fw.write("Top Keywords\n");
    
    
    for (int i=0;i<topKeys.length;i++) {
        System.out.println(topKeys[i]);
        fw.write(topKeys[i]);
        fw.write("\n");
    }
    
    fw.close();

}

}
