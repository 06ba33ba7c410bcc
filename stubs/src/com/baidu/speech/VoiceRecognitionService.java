// Stand-in here for Baidu's speech SDK VoiceRecognitionService (the SDK is not served): a recognition
// service with no microphone or recognizer behind it. It "hears" the text of the setting
//   stub.speech.text   default 火锅 ; set it empty to get SpeechRecognizer.ERROR_NO_MATCH
// and hands it back, like the real one, when listening stops.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class VoiceRecognitionService extends RecognitionService {
    private Callback listening;

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        listening = listener;
        try {
            listener.readyForSpeech(new Bundle());
            listener.beginningOfSpeech();
        } catch (RemoteException e) {
            listening = null;
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
        if (listening == null) {
            return;
        }
        listening = null;
        String text = System.getProperty("stub.speech.text", "火锅");
        try {
            listener.endOfSpeech();
            if (text.length() == 0) {
                listener.error(SpeechRecognizer.ERROR_NO_MATCH);
            } else {
                ArrayList<String> results = new ArrayList<String>();
                results.add(text);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, results);
                listener.results(bundle);
            }
        } catch (RemoteException e) {
            // the caller has gone away
        }
    }

    @Override
    protected void onCancel(Callback listener) {
        listening = null;
    }
}
