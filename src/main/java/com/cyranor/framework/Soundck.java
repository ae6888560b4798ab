/*
 * Loads the sound effects a stage needs into static fields of Assets, chosen by stage number. A
 * fixed common set is loaded on every call. After that, a num of -1 adds the ending set, and any
 * other value adds that stage's extras through the switch. Some sounds become MediaPlayer
 * instances and the rest become int ids returned by Assets.sp.load, so callers play the two kinds
 * through different objects. Nothing is cleared between calls: a field that a stage does not load
 * keeps whatever an earlier call left in it.
 */
package com.cyranor.framework;

import android.content.Context;
import android.media.MediaPlayer;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.R;

/**
 * Declares no fields of its own; every effect of soundcheck lands on static fields of Assets.
 */
public class Soundck {


	/**
	 * Assets.sp must already be non-null when this runs. Otherwise the first sp.load call throws a
	 * NullPointerException, and by then clear and kacya have already been replaced. The context c
	 * is used only to open raw resources.
	 */
	public static void soundcheck(int num, Context c) {
		// Each call creates new players and assigns them over what these fields held; this method
		// does not release the older instances.
		Assets.clear = MediaPlayer.create(c, R.raw.clear);
		Assets.kacya = MediaPlayer.create(c, R.raw.kacya);

		// sp.load returns an int id rather than a playable object, and that id is what the field
		// stores; every load in this method passes 1 as its last argument.
		Assets.dondon = Assets.sp.load(c, R.raw.doaakanai,1);
		// itemget is created for every num, including -1, so stages 19 and 22 release this very
		// instance before creating another.
		Assets.itemget = MediaPlayer.create(c, R.raw.getitem);
		Assets.sentaku = Assets.sp.load(c, R.raw.sentaku,1);

		// -1 is the ending; any other value is a stage number
		if (num != -1) {
		// Each case adds only that stage's extras on top of the common set. For example, num 4
		// ends with a new id in pulldown and a new player in doorween, and every other stage field
		// stays as earlier calls left it.
		switch (num) {
		// Example: num 2 leaves clear, kacya, itemget and gaa as new players, and dondon, sentaku
		// and balltap as new ids.
		case 2:
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 3:
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			break;
		case 4:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.doorween = MediaPlayer.create(c, R.raw.uiiiiin);
			break;
		case 5:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			break;
		case 6:
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			break;
		// onoff7 (from the onoff resource) and onoff (from lightswitchon) are separate fields;
		// stages 17 and 53 load both, and the rest load one or neither.
		case 7:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 8:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 9:
			Assets.enbanween = Assets.sp.load(c, R.raw.uuuin, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			break;
		case 10:
			Assets.kyurukyuru = Assets.sp.load(c, R.raw.karakarakara, 1);
			// bou, like the other MediaPlayer fields, gets a freshly created player each time a
			// stage loads it, while the id fields just receive a new int.
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 11:
			Assets.pyon = Assets.sp.load(c, R.raw.pyon, 1);
			Assets.pyon2 = Assets.sp.load(c, R.raw.pyon2, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			break;
		case 12:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 13:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			break;
		case 14:
			Assets.karikari = Assets.sp.load(c, R.raw.karikari, 1);
			Assets.totto = Assets.sp.load(c, R.raw.totto, 1);
			break;
		case 15:
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.doon = Assets.sp.load(c, R.raw.bokaan, 1);
			Assets.doorween = MediaPlayer.create(c, R.raw.uiiiiin);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			break;
		case 16:
			// un and au are loaded together in stages 16, 31 and 41, while stage 71 loads au
			// alone.
			Assets.un = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.au = Assets.sp.load(c, R.raw.sakebi, 1);
			// kacya2 is an id from the same kacya resource that the common block opens as the
			// kacya player; stages 16 and 79 load it.
			Assets.kacya2 = Assets.sp.load(c, R.raw.kacya, 1);
			break;
		case 17:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			// ishizure and ishitap are loaded together in every case that loads either one (stages
			// 17, 32, 38 and 74).
			Assets.ishizure = Assets.sp.load(c, R.raw.stonedg, 1);
			Assets.ishitap = Assets.sp.load(c, R.raw.stoneatk, 1);
			break;
		case 18:
			Assets.pyon = Assets.sp.load(c, R.raw.pyon, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 19:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.ballnage = Assets.sp.load(c, R.raw.ballnage, 1);
			// MediaPlayer.create returns null when creation fails, hence the check; release frees
			// the player made by the common block in this same call before the field gets a new
			// one.
			if (Assets.itemget != null)
				Assets.itemget.release();
			Assets.itemget = MediaPlayer.create(c, R.raw.getitem);
			break;
		case 20:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 21:
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			// The other cases that set gaa always assign a new player, but this one keeps a player
			// from an earlier call and creates one only while the field is still null.
			if (Assets.gaa == null)
				Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 22:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			// This is the same release-then-recreate sequence as in stage 19, applied to the
			// itemget made by the common block.
			if (Assets.itemget != null)
				Assets.itemget.release();
			Assets.itemget = MediaPlayer.create(c, R.raw.getitem);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 23:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.dondon = Assets.sp.load(c, R.raw.doaakanai, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			break;
		case 24:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.reiki = Assets.sp.load(c, R.raw.reiki, 1);
			Assets.tokeru = Assets.sp.load(c, R.raw.syuwawa, 1);
			Assets.koori = Assets.sp.load(c, R.raw.koori, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			break;
		case 25:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 26:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.doorslide = Assets.sp.load(c, R.raw.renzoku, 1);
			break;
		case 27:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.taberu = Assets.sp.load(c, R.raw.eat02, 1);
			Assets.doorup = Assets.sp.load(c, R.raw.doorup2, 1);
			break;
		case 28:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 29:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.shakin = Assets.sp.load(c, R.raw.shakin, 1);
			break;
		case 30:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 31:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.un = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.au = Assets.sp.load(c, R.raw.sakebi, 1);
			Assets.doorup = Assets.sp.load(c, R.raw.doorup2, 1);
			break;
		case 32:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.ishizure = Assets.sp.load(c, R.raw.stonedg, 1);
			Assets.ishitap = Assets.sp.load(c, R.raw.stoneatk, 1);
			break;
		case 33:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.shakin = Assets.sp.load(c, R.raw.shakin, 1);
			break;
		case 34:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 35:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			break;
		case 36:
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			break;
		case 37:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 38:
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.ishizure = Assets.sp.load(c, R.raw.stonedg, 1);
			Assets.ishitap = Assets.sp.load(c, R.raw.stoneatk, 1);
			break;
		case 39:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;

		case 40:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 41:
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.un = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.au = Assets.sp.load(c, R.raw.sakebi, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 42:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 43:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.piko = Assets.sp.load(c, R.raw.pikon, 1);
			Assets.baketuslide = Assets.sp.load(c, R.raw.baketsu, 1);
			// itemget2 holds an id for the same getitem resource that itemget opens as a
			// MediaPlayer. Stages 43, 44, 48, 51, 54, 57, 63, 68 and 76 load this id form in
			// addition to the common player.
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 44:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.brash = Assets.sp.load(c, R.raw.broom, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 45:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			// punistop is also loaded in stage 76, which does not load puni.
			Assets.punistop = Assets.sp.load(c, R.raw.kachi4502, 1);
			break;
		case 46:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 47:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 48:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gatan = Assets.sp.load(c, R.raw.gattan, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 49:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 50:
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			break;

		case 51:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 52:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 53:
			Assets.onoff = Assets.sp.load(c, R.raw.lightswitchon, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 54:
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.tarubom = Assets.sp.load(c, R.raw.tarubokan, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 55:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 56:
			// oyaji_miss is also loaded by stage 68, without the other two oyaji fields.
			Assets.oyaji_hit = Assets.sp.load(c, R.raw.pooow, 1);
			Assets.oyaji_miss = Assets.sp.load(c, R.raw.bububu, 1);
			Assets.oyaji_great = Assets.sp.load(c, R.raw.great, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 57:
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.kiin = Assets.sp.load(c, R.raw.kiiin, 1);
			// Every stage from 57 through 79 loads gan, and stage 80 does not.
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			Assets.gatan = Assets.sp.load(c, R.raw.gattan, 1);
			break;
		case 58:
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			break;
		case 59:
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 60:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.paan = Assets.sp.load(c, R.raw.paann, 1);
			Assets.konn = Assets.sp.load(c, R.raw.kokiin, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.kiin = Assets.sp.load(c, R.raw.kiiin, 1);
			break;
		case 61:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 62:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 63:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.kitataku = Assets.sp.load(c, R.raw.kitataku, 1);
			Assets.sasaaa = Assets.sp.load(c, R.raw.sasaaa, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 64:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.tiledon = Assets.sp.load(c, R.raw.tiledon, 1);
			break;
		case 65:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.balltap = Assets.sp.load(c, R.raw.ball, 1);
			Assets.teeen = Assets.sp.load(c, R.raw.teeeeen, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 66:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.sasaaa = Assets.sp.load(c, R.raw.sasaaa, 1);
			break;
		case 67:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.dooon = Assets.sp.load(c, R.raw.dooon, 1);
			Assets.teeen = Assets.sp.load(c, R.raw.teeeeen, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 68:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.tiledon = Assets.sp.load(c, R.raw.tiledon, 1);
			Assets.oyaji_miss = Assets.sp.load(c, R.raw.bububu, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			break;
		case 69:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.piko = Assets.sp.load(c, R.raw.pikon, 1);
			break;
		case 70:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.kiin = Assets.sp.load(c, R.raw.kiiin, 1);
			break;
		case 71:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			// Stage 71 creates four MediaPlayer instances at once, more than any other case, on
			// top of the three from the common block.
			Assets.bike01 = MediaPlayer.create(c, R.raw.bike01);
			Assets.bike02 = MediaPlayer.create(c, R.raw.bike02);
			Assets.bike03 = MediaPlayer.create(c, R.raw.bike03);
			Assets.bike04 = MediaPlayer.create(c, R.raw.bike04);
			Assets.au = Assets.sp.load(c, R.raw.sakebi, 1);
			break;
		case 72:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.piko = Assets.sp.load(c, R.raw.pikon, 1);
			break;
		case 73:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			Assets.tilekon = Assets.sp.load(c, R.raw.tilekon, 1);
			Assets.hassya = Assets.sp.load(c, R.raw.hassha, 1);
			Assets.panel_slide = Assets.sp.load(c, R.raw.shashan, 1);
			break;
		case 74:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.ishizure = Assets.sp.load(c, R.raw.stonedg, 1);
			Assets.ishitap = Assets.sp.load(c, R.raw.stoneatk, 1);
			break;
		case 75:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.paan = Assets.sp.load(c, R.raw.paann, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.tarubom = Assets.sp.load(c, R.raw.tarubokan, 1);
			break;
		case 76:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.itemget2 = Assets.sp.load(c, R.raw.getitem, 1);
			Assets.punistop = Assets.sp.load(c, R.raw.kachi4502, 1);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 77:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.koori = Assets.sp.load(c, R.raw.koori, 1);
			break;
		case 78:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.onoff7 = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 79:
			Assets.gan = Assets.sp.load(c, R.raw.gunshot, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.pulldown = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.paan = Assets.sp.load(c, R.raw.paann, 1);
			Assets.kacya2 = Assets.sp.load(c, R.raw.kacya, 1);
			break;
		case 80:
			Assets.tiledon = Assets.sp.load(c, R.raw.tiledon, 1);
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.taru = Assets.sp.load(c, R.raw.kokon, 1);
			break;
		// Values with no case, such as 0, 1, anything above 80 or a negative other than -1, land
		// here and leave only the common set loaded.
		default:
			break;
		}
		} else {
			// Reached only for num == -1. The switch is skipped, so no stage field changes, and
			// only the ending player and id are added to the common set.
			Assets.endsound = MediaPlayer.create(c, R.raw.endsound);
			Assets.hanabi = Assets.sp.load(c, R.raw.hanabi, 1);
		}
	}
	


}
