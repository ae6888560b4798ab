/*
 * Static audio handles shared by every screen: one SoundPool plus several MediaPlayer clips.
 */
package com.cyranor.DOOORS;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Assets {
/**
 * Up to 60 streams can play at once on the music stream, which each activity also binds to the
 * volume keys.
 */
public static SoundPool sp = new SoundPool(60,AudioManager.STREAM_MUSIC,0);
public static MediaPlayer clear,bou,doorween,kacya,gaa,itemget,bike01,bike02,bike03,bike04,endsound;
/**
 * Sound IDs that callers pass to sp.play; each stays 0 until something assigns it.
 */
public static int onoff,onoff7,pyon,piko,tokeru,gan,doon,teeen,pyon2,
				konn,tarubom,panel_slide,pulldown,ballnage,totto,brash,shakin,
				karikari,taru,sentaku,kacya2,itemget2,taberu,balltap,hassya,baketuslide,
				hanabi,reiki,sasaaa,kiin,kyurukyuru,doorslide,kitataku,ishizure,
				ishitap,koori,dondon,dooon,tiledon,tilekon,oyaji_hit,oyaji_miss,
				oyaji_great,punistop,enbanween,doorup,un,paan,puni,gatan,au;
}
