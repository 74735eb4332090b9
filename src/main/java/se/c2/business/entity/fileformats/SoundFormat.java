/*
 * Records an uploaded sound file as an asset. It fills the asset's hard facts, saves its custom
 * fields, copies the file into a repository folder and stores a file reference for the format.
 * createFormat must be called first, because commitFormat and setHardFacts read the file it
 * stores. Audio hard facts are chosen by file type: an info extractor for most types, the ID3 tag
 * for MPEG, the MIDI sequence for MIDI and a fixed length of "0" for Windows Media Audio. Most
 * failures are logged and processing continues.
 */
package se.c2.business.entity.fileformats;

import de.ueberdosis.mp3info.ExtendedID3Tag;
import de.ueberdosis.mp3info.ID3Reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.media.format.AudioFormat;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.implementation.FileSystem;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.file.audiovideoinfoextractor.AudioVideoInfoExtractor;

public class SoundFormat extends FileFormatType {

  /**
   * Set by createFormat and null before that call.
   */
  private CMFile originalFile;
  private static Logger logger = LoggerFactory.getLogger(SoundFormat.class);

  public SoundFormat() {
  }

  /**
   * family and format are inherited fields, and commitFormat also uses the format string to key
   * the file reference.
   */
  public SoundFormat(String family, String format) {
    super();
    this.format = format;
    this.family = family;
  }

  public boolean createFormat(CMFile file) {
    originalFile = file;
    logger.debug("CreateFormat [family] = " + family);
    logger.debug("createFormat [format] = " + format);

    return true;
  }

  /**
   * Returns false only when saving the custom fields fails; other failures in each step are
   * logged and the next step still runs.
   */
  public boolean commitFormat(Asset asset, String insertedBy ) {
    boolean ok = true;

    // 1. update HardFacts for the asset
    setHardFacts(asset, insertedBy);

    // 1.a Custom HardFacts
    try {
      // Any exception from the custom hard facts is logged, and the save below still runs.
      CustomHardFacts customHardFacts = new CustomHardFacts(family);
      customHardFacts.setCustomHardFacts(
          asset.getCustomFields().getCustomFieldValues());
    }catch (Exception e) {
      logger.error("Error setting custom hard facts", e);
    }
    try {
      asset.saveAllCustomFields();
    } catch (Exception e) {
      logger.error("Error - Exception saving All custom fields", e);
      ok = false;
    }

    // 2. copy the sound file to the sketches folder
    String extension = originalFile.getExtension();
    // MimeTypeMapper is given the file path, and its result goes unchanged into both the copy name
    // and the file reference.
    if (extension.isEmpty()) {
      // fall back to the mime type when the file has no extension
      extension = MimeTypeMapper.toExtension(originalFile.getAbsolutePath());
    }

    // Repository id 3 supplies the target folder. The copy is named "3_" plus the asset id plus
    // the extension, with no dot added here, so asset 42 with an extension of ".wav" becomes
    // "3_42.wav".
    FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(3));
    String sketchDir = file.getAbsoluteUNC();
    if (sketchDir != null) {
      FileSystem.copy_File(originalFile.getAbsolutePath(),
          sketchDir + File.separatorChar +"3"+"_"+ asset.getAssetId() + extension);
    } else {
      // Without a folder the copy is skipped, but the file reference is still written below.
      logger.error("CommitFormat sound file was not moved to [sketch folder] = " + sketchDir);
    }

    // 3. update the file reference, or create it when it does not exist yet
    try {
      // An existing reference with a UNC location is updated as it is; otherwise a new one with
      // path id 5 and the extension is saved.
      FileReference fr = AirportContext.context().getAssetManager().loadFileReference(asset.getAssetId(), format);
      if (fr != null && fr.getUNCLocation() != null) {
        AirportContext.context().getAssetManager().updateFileReference(fr);
      } else {
        fr = new FileReference(asset.getAssetId(), format);
        fr.setPathId(new Integer(5));
        fr.setFileExtension(extension);

        int result = AirportContext.context().getAssetManager().saveFileReference(fr);
        // A save result other than 1 falls back to an update of the same reference.
        if (result != 1) {
          AirportContext.context().getAssetManager().updateFileReference(fr);
        }
      }
    } catch (NumberFormatException e) {
      // Only NumberFormatException is caught here, and ok stays true.
      logger.error("Error - Commiting format failed!", e);
    }


    return ok;
  }

  /**
   * Sets the common and audio specific hard facts of the asset.
   *
   * @param asset the asset to update
   * @param insertedBy the user who inserted the asset
   */
  private void setHardFacts( Asset asset, String insertedBy ) {

    // A file name already set on the asset wins over the uploaded file's name.
    String fileName =  asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
    if (fileName == null) {
      fileName = uploadedFile.getName();
    }

    String filePath = originalFile.getAbsolutePath();

    // file sizes are stored in KB
    long dsize = originalFile.size() / 1024;
    // dsize comes from integer division, so a 1500 byte file is stored as "1" and anything under
    // 1024 bytes as "0".
    String size = dsize + "";

    SWDate now = new SWDate(System.currentTimeMillis());
    // An existing insertion date is kept, so committing again does not reset it.
    String insertionDate = asset.getCustomFieldCode(BusinessConstants.INSERTION_DATE);
    if(insertionDate==null){
      insertionDate = now.toString();
    }
    logger.debug("SetHardFacts [fileName] = " + fileName);
    logger.debug("SetHardFacts [filePath] = " + filePath);
    logger.debug("SetHardFacts [size (kb)] = " + size);
    logger.debug("SetHardFacts [fileType] = " + fileType);
    logger.debug("SetHardFacts [insertionDate] = " + insertionDate);

    try{
      // A failure here is only logged, and the common values below are still set.
      loadHardFacts(asset);
    }catch(Exception e){
      logger.error("Error loading hardfacts", e);
    }

    CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();

    try{
      hFactsCollection.setCustomFieldValue(BusinessConstants.SIZE, size);
      hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_DATE, insertionDate);
      hFactsCollection.setCustomFieldValue(BusinessConstants.FILE_NAME, fileName);
      hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);
    }catch(Exception cfe){
      logger.error("Exception setting up common hardfact values",cfe);
    }

    // Stays null for "audio/midi", "audio/mpeg" and "WindowsMedia_Audio", which then take the
    // branches further down.
    AudioVideoInfoExtractor trackExtractor = null;

    // Audio hardFacts, these are retrieved from the sound file directly
    if ( !fileType.equals("audio/midi") &&
        !fileType.equals("audio/mpeg") &&
        !fileType.equals("WindowsMedia_Audio")) {
        trackExtractor = loadTrackExtractor(originalFile.getAbsolutePath());
    }

    if (trackExtractor != null && trackExtractor.getAudioFormat() != null) {
      try {
        // The format object is taken before close and read after it.
        AudioFormat audio = trackExtractor.getAudioFormat();
        trackExtractor.close();

        hFactsCollection.setCustomFieldValue(BusinessConstants.CHANNELS, "" + audio.getChannels() );
        hFactsCollection.setCustomFieldValue(BusinessConstants.AUDIO_ENCODING , audio.getEncoding());
        hFactsCollection.setCustomFieldValue(BusinessConstants.SAMPLE_RATE, "" + audio.getSampleRate());
        hFactsCollection.setCustomFieldValue(BusinessConstants.SAMPLE_SIZE, "" + audio.getSampleSizeInBits());

        // Only Wave and Au durations are computed from the byte size and the format.
        if (fileType.equals("audio/vnd.wave") || fileType.equals("audio/basic")) {
          // computeDuration gives nanoseconds
          long duration = audio.computeDuration(originalFile.size()) / 1000000;
          // 1080 is the duration hard fact
          hFactsCollection.setCustomFieldValue(
              BusinessConstants.LENGTH, millisecondsToString(duration));
        }

      } catch (Exception e) {
        logger.debug("Error setting up audio-hardfact values",e);
      }
    } else if (fileType.equalsIgnoreCase("audio/mpeg")) {
      logger.debug("SoundFormat [Processing an mp3 file...]");

      // This file is closed when the try block ends.
      try (RandomAccessFile in = new RandomAccessFile(originalFile.getAbsolutePath(),"r")) {
        ExtendedID3Tag id3 = ID3Reader.readExtendedTag(in);

        // getRuntime is multiplied by 1000 below, so it is used as seconds: 185 becomes 185000 ms
        // and then "3:5".
        int mp3Length = id3.getRuntime();
        int mp3Bitrate = id3.getBitrateI();
        String channelMode = id3.getChannelModeS();
        int mp3Frequency = id3.getFrequencyI();

        logger.debug("SetHardFacts [Length] = " + mp3Length);
        logger.debug("SetHardFacts [Bitrate] = " + mp3Bitrate);
        logger.debug("SetHardFacts [ChannelMode] = " + channelMode);
        logger.debug("SetHardFacts [Mp3Frequency] = " + mp3Frequency);

        // A channel mode whose text contains "stereo" in any case counts as two channels; anything
        // else counts as one.
        String channels="1";
        if(channelMode.toLowerCase().contains("stereo")){
          channels="2";
        }
        hFactsCollection.setCustomFieldValue(BusinessConstants.CHANNELS, channels);
        hFactsCollection.setCustomFieldValue(BusinessConstants.AUDIO_ENCODING, "Mpeg Layer III");
        hFactsCollection.setCustomFieldValue(BusinessConstants.SAMPLE_RATE, mp3Frequency + "");
        // For MPEG, the bitrate from the tag fills the sample size field.
        hFactsCollection.setCustomFieldValue(BusinessConstants.SAMPLE_SIZE, mp3Bitrate + "");

        String duration = millisecondsToString(mp3Length * 1000);
        logger.debug("SetHardFacts [Duration] = " + duration);
        hFactsCollection.setCustomFieldValue(BusinessConstants.LENGTH, duration);

      } catch (IOException e) {
        logger.error("Error extracting mp3 hardfacts!", e);
      }
    }else if(fileType.equals("audio/midi")){
      MidiFileFormat seq;
      try {
        File midiFile = new File(originalFile.getAbsolutePath());
        seq = MidiSystem.getMidiFileFormat(midiFile);
        // Microseconds to milliseconds: 2500000 becomes 2500. The file format of a standard MIDI
        // file gives no length (UNKNOWN_LENGTH), so it is read from the sequence.
        long duration = MidiSystem.getSequence(midiFile).getMicrosecondLength()/1000l;
        String durString = millisecondsToString(duration);
          hFactsCollection.setCustomFieldValue(BusinessConstants.LENGTH, durString);
      } catch (InvalidMidiDataException e) {
        logger.error("Error extracting mp3 hardfacts!", e);
      } catch (IOException e) {
        logger.error("",e);
      }

    }else if(fileType.equals("WindowsMedia_Audio")){
      logger.debug("File is Windows Media Audio (wma)");
      // No length is read for this type, and "0" is stored as it is rather than in minutes:seconds
      // form.
      hFactsCollection.setCustomFieldValue(BusinessConstants.LENGTH, "0");
    }
  }

  /**
   * The reflective instance is replaced by the one built from the URL, so the result comes only
   * from that second constructor. It is null when that constructor throws, and a reflection
   * failure is only logged.
   */
  private AudioVideoInfoExtractor loadTrackExtractor(String url) {
    AudioVideoInfoExtractor trackExtractor = null;
    String infoclassname = "se.c2.util.file.audiovideoinfoextractor.AudioVideoInfoExtractor";
    Class multimediainfo = null;

    try {
      multimediainfo = Class.forName(infoclassname);
      trackExtractor = (AudioVideoInfoExtractor) multimediainfo.newInstance();
    } catch (ReflectiveOperationException cnfe) {
      logger.error("Error extracting sound info!", cnfe);
    }

    try {
      trackExtractor = new AudioVideoInfoExtractor(url);
    } catch (Exception e) {
      logger.error("Error reading audio-video hard facts.", e);
      trackExtractor = null;
    }
    return trackExtractor;
  }


  @SuppressWarnings("rawtypes")
  public void setParameters( Map properties ) {
  }

  /**
   * Formats as minutes, a colon and the leftover seconds, without zero padding: 125000 ms gives
   * "2:5" and 3600000 ms gives "60:0".
   */
  private String millisecondsToString(long time) {
    return String.format(
        "%d:%d",
        TimeUnit.MILLISECONDS.toMinutes(time),
        TimeUnit.MILLISECONDS.toSeconds(time) -
        TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(time)));
  }




}
