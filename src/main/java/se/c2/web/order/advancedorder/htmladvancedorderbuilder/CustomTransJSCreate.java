package se.c2.web.order.advancedorder.htmladvancedorderbuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

/**
 * Contains methods to create CustomTransformation.js file from the information given in CustomOrder.properties
 */
public class CustomTransJSCreate {

	private static final Logger logger = LoggerFactory.getLogger(CustomTransJSCreate.class.getName());
	private final static String propertiesFile = "CustomOrder";
	private final DecimalFormat decimal;
	private final DecimalFormatSymbols symbols;

	public CustomTransJSCreate(){

		decimal = new DecimalFormat();
		symbols = new DecimalFormatSymbols();
	}
	/**
	 * Creates the CustomTransformation.js in the given file
	 * @param fileName The pathname of the file
	 */
	public void createFile(String fileName) throws IOException {

		// The JS output always needs '.' as decimal separator, whatever the default locale would
		// give.
		symbols.setDecimalSeparator('.');
		decimal.setDecimalFormatSymbols(symbols);
		// Conversion factors are written with at most five fractional digits, so 1/3 becomes
		// 0.33333.
		decimal.setMaximumFractionDigits(5);

		try (FileOutputStream outputFile= new FileOutputStream(new File(fileName))) {

			// Media and format lists, filled while writing the format and media structures
			// and reused to build the formatMedia structure

			List<String> media = new ArrayList<>();
			List<String> mediaText = new ArrayList<>();
			List<String> format = new ArrayList<>();
			List<String> formatText = new ArrayList<>();

			// These five methods create the five structures

			createUnitConv(outputFile);
			createFormats(format, formatText, outputFile);
			createMedias(media, mediaText, outputFile);
			createUnits(outputFile);
			createFormatMedia(media, format, formatText, outputFile);
		}
	}

	/**
	 * Creates formatMedia structure in CustomTransformation.js
	 * @param media List of media names
	 * @param format List of format names
	 * @param formatText List of visible labels to format names
	 * @param outputFile Reference to the File
	 */
	private void createFormatMedia(List<String> media, List<String> format, List<String> formatText, FileOutputStream outputFile){

		StringBuilder builder = new StringBuilder();
		int formatId;
		int i=0;
		int idx;
		String elem;
		StringTokenizer st;
		String token;

		try {
			builder.append("formatMedia = [");
			while(i<media.size()) {
				builder.append("[");
				// Each media index i is paired with key mediaFormat.i, so the count of media rows
				// decides how many of these keys are read.
				elem = RM.getString(propertiesFile, "mediaFormat."+i);
				st = new StringTokenizer(elem, ",");
				while(st.hasMoreTokens()){
					token=st.nextToken();
					if (token!=null) {
						token=token.trim();
						idx= token.indexOf('.');
						// Each token is expected as a dotted key such as "format.2"; the number
						// after the last... first dot indexes the format lists, so it must be
						// below the number of formats read.
						formatId= new Integer(token.substring(idx+1));
						builder.append("['").append(formatText.get(formatId)).append("','").append(format.get(formatId)).append("']");
					}
					if (st.hasMoreTokens()){
						builder.append(",");
					}else{
						builder.append("]");
					}
				}
				// A media with no formats gets an empty list, because the tokenizer loop never
				// closed the bracket for it.
				if (elem.isEmpty()){
					builder.append("[]]");
				}
				if (i<media.size()-1){
					builder.append(",");
				}
				++i;
			}
			builder.append("];\r\n");
			builder.append("\r\n");
			outputFile.write(builder.toString().getBytes());
		}
		catch(IOException e){
			logger.warn("Error trying to write the formatMedia structure in the CustomTransformation.js file", e);
		}
	}
	/**
	 * Creates units structure in CustomTransformation.js
	 * @param outputFile Reference to the file
	 */
	private void createUnits(FileOutputStream outputFile){

		StringBuilder builder = new StringBuilder();
		int i=0;
		String elem;

		try{
			builder.append("units = [");
			// Labels are read from unitLabel.0 upward until the first missing or empty key; a gap
			// ends the list.
			elem=RM.getString(propertiesFile, "unitLabel."+i);
			while (!elem.isEmpty()){
				if (i>0){
					builder.append(",");
				}
				i++;
				builder.append("'").append(elem.trim()).append("'");
				elem=RM.getString(propertiesFile, "unitLabel."+i);
			}
			builder.append("];\r\n");
			builder.append("\r\n");
			outputFile.write(builder.toString().getBytes());
		}
		catch(IOException e){
			logger.warn("Error trying to write the Units structure in the CustomTransformation.js file", e);
		}
	}
	/**
	 * Creates formats structure in CustomTransformation.js
	 * @param format List of formats
	 * @param formatText List of labels references to formats
	 * @param outputFile Stream to the file
	 */
	private void createFormats(List<String> format, List<String> formatText, FileOutputStream outputFile){

		StringBuilder builder = new StringBuilder();
		int i=0;
		String elem, text, value;
		StringTokenizer st;

		try{
			builder.append("format = [");
			elem=RM.getString(propertiesFile, "format."+i);
			// Each entry must hold "label,value"; with no comma the second nextToken throws
			// NoSuchElementException.
			while (!elem.isEmpty()){
				st = new StringTokenizer(elem,",");
				text=st.nextToken();
				if (!text.isEmpty()){
					text=text.trim();
				}
				value=st.nextToken();
				if (!value.isEmpty()){
					value = value.trim();
				}
				builder.append("['").append(text).append("','").append(value).append("']");
				// formatText and format grow in step, so the same index gives a format's label and
				// value.
				formatText.add(text);
				format.add(value);
				i++;
				elem=RM.getString(propertiesFile, "format."+i);
				// The comma is written only when a next entry exists, so no trailing comma reaches
				// the JS array.
				if (!elem.isEmpty()){
					builder.append(",");
				}
			}
			builder.append("];");
			builder.append("\r\n");
			outputFile.write(builder.toString().getBytes());
		}
		catch(IOException e){
			logger.warn("Error trying to write the Formats structure in the CustomTransformation.js file", e);
		}
	}

	/**
	 * Creates media structure in CustomTransformation.js
	 * @param media List of media
	 * @param mediaText List of visible labels to media
	 * @param outputFile Stream to the file
	 */
	private void createMedias(List<String> media, List<String> mediaText, FileOutputStream outputFile){

		StringBuilder builder = new StringBuilder();
		int i =0;
		String elem, text, value;
		StringTokenizer st;

		try{
			builder.append("media = [");
			elem=RM.getString(propertiesFile, "mediaResolution."+i);
			// Same "label,value" layout as the format entries, read from mediaResolution.0 upward
			// until an empty key.
			while (!elem.isEmpty()){
				st = new StringTokenizer(elem,",");
				text=st.nextToken();
				if (!text.isEmpty()) {
					text = text.trim();
				}
				value=st.nextToken();
				if (!value.isEmpty()){
					value = value.trim();
				}
				builder.append("['").append(text).append("','").append(value).append("']");
				mediaText.add(text);
				media.add(value);
				i++;
				elem=RM.getString(propertiesFile, "mediaResolution."+i);
				if (!elem.isEmpty()){
					builder.append(",");
				}
			}
			builder.append("];\r\n");
			builder.append("\r\n");
			outputFile.write(builder.toString().getBytes());
		}
		catch(IOException e){
			logger.warn("Error trying to write the Medias structure in the CustomTransformation.js file", e);
		}
	}

	/**
	 * Gets the convertions information from the properties file
	 * @param baseUnit The base Unit index
	 * @return The list of convertions for the given base Unit
	 */
	private List<Double> getConvertions(int baseUnit){

		int i=0;
		List<Double> aux;
		String conv;

		aux=new ArrayList<>();
		// Factors are read from convert.<baseUnit>.0 upward until the first empty key.
		conv=RM.getString(propertiesFile,"convert."+baseUnit+"."+i);
		while (!conv.isEmpty()){
			aux.add(new Double(conv.trim()));
			i++;
			conv=RM.getString(propertiesFile, "convert."+baseUnit+"."+i);
		}
		return(aux);
	}

	/**
	 * Creates unitConv structure in CustomTransformation.js
	 * @param outputFile Stream to the file
	 */
	private void createUnitConv(FileOutputStream outputFile){

		StringBuilder builder = new StringBuilder();
		List<Double> convertions;
		int baseUnit = new Integer(RM.getString(propertiesFile,"baseUnit").trim());
		double baseConv;
		double line;
		double col;

		convertions=getConvertions(baseUnit);
		// The base unit's own factor must be present, so baseUnit has to be below the number of
		// factors read.
		baseConv=convertions.get(baseUnit);

		try{
			builder.append("unitConv = [");
			// Gets the information of the matrix of the n*n conversions
			for (int i=0;i<convertions.size();i++){
				line=convertions.get(i);
				builder.append("[");
				// Trasform that into lines * columns
				for (int j=0;j<convertions.size();j++){
					col= convertions.get(j);
					// Cell [i][j] is baseConv / factor i * factor j; with factors 1, 10, 100 and
					// baseUnit 0, row 1 is 0.1, 1, 10. A zero factor gives an infinite cell.
					builder.append(decimal.format(baseConv/line*col));
					if (j<convertions.size()-1){
						builder.append(",");
					}
				}
				builder.append("]");
				if (i<convertions.size()-1){
					builder.append(",");
				}
			}
			builder.append("];\r\n");
			builder.append("\r\n");
			outputFile.write(builder.toString().getBytes());
		}
		catch(IOException e){
			logger.warn("Error trying to write in the CustomTransfomation.js", e);
		}
	}
}
