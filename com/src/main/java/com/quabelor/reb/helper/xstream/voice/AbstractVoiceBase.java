package com.quabelor.reb.helper.xstream.voice;

public class AbstractVoiceBase {

   static public int count = 0;
}
