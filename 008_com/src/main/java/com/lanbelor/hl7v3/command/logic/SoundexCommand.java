/*
 * Fills the phonetic-code fields of a patient's SplitBlob records using the phonetic algorithm
 * named in the PIX manager configuration. The instance methods log the algorithm in use and pass
 * each blob to the static generateSoundex. generateSoundex encodes given name, family name, street
 * address line, street name and city through PhoneticEncoderProvider and writes each code back
 * onto the same blob.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.PhoneticAlgorithm;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.matching.similarity.phonetic.PhoneticEncoderProvider;

import java.util.List;

import org.apache.commons.codec.EncoderException;

public class SoundexCommand
{
    private Logger					_logMessage	    = null;
    private PIXManagerConfiguration	_config;

    /**
     * Constructor.
     *
     * @param message
     * @param config
     */
    public SoundexCommand(Logger message, PIXManagerConfiguration config)
    {
        _logMessage = message;
        _config = config;
    }

    /**
     * Soundex patient
     *
     * @param patient
     * @throws Exception
     */
    public void generate(Patient patient) throws Exception
    {
        // Delegates to the list overload, so a patient whose split-blob list is null only gets an
        // info log.
        generate(patient.getSplitBlob());
    }

    /**
     * Soundex SplitBlob
     *
     * @param blobs
     * @throws Exception
     */
    public void generate(List<SplitBlob> blobs) throws Exception
    {
        if(blobs != null)
        {
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]SoundexCommand.generate: Phonetic algorithm: " + _config.getPhoneticAlgorithm().name());

            for(int i = 0; i < blobs.size(); i++)
            {
                // The algorithm is read from the configuration again for each blob rather than
                // once per call.
                generateSoundex(blobs.get(i), _config.getPhoneticAlgorithm());
            }
        }
        else
        {
            _logMessage.addInfo(CommandUtils.currentTime() + ":[OK]SoundexCommand.generate: No SplitBlob provided in the given patient, do nothing");
        }
    }

    /**
     * this method does the actual generation of soundexes
     *
     * @param splitBlob
     * @param algorithm
     */
    public static void generateSoundex(SplitBlob splitBlob, PhoneticAlgorithm algorithm) throws EncoderException
    {
        // A null blob in the list is skipped without a log entry.
        if(splitBlob != null)
        {
            // Each field is encoded only when its source value is non-null; otherwise its soundex
            // field keeps whatever value it already had.
            if(splitBlob.getName_given() != null)
            {
                // An EncoderException from the encoder stops the whole call, so the blobs after
                // the failing one in the list stay unencoded.
                splitBlob.setName_given_soundex(PhoneticEncoderProvider.encode(splitBlob.getName_given(), algorithm));
            }

            if(splitBlob.getName_family() != null)
            {
                splitBlob.setName_family_soundex(PhoneticEncoderProvider.encode(splitBlob.getName_family(), algorithm));
            }

            if(splitBlob.getAddr_streetAddressLine() != null)
            {
                splitBlob.setAddr_streetAddressLine_soundex(PhoneticEncoderProvider.encode(splitBlob.getAddr_streetAddressLine(), algorithm));
            }

            if(splitBlob.getAddr_streetName() != null)
            {
                splitBlob.setAddr_streetName_soundex(PhoneticEncoderProvider.encode(splitBlob.getAddr_streetName(), algorithm));
            }

            if(splitBlob.getAddr_city() != null)
            {
                splitBlob.setAddr_city_soundex(PhoneticEncoderProvider.encode(splitBlob.getAddr_city(), algorithm));
            }
        }
    }
}
