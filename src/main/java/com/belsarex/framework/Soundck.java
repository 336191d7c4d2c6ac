/*
 * Loads the sound effects a game stage needs into static fields of Assets, ready for the caller to
 * play. soundcheck first loads a fixed common set, then a switch on the stage number adds that
 * stage's extra sounds. Most sounds go through Assets.sp's load, which returns an int ID that is
 * stored in the field. Four fields (clear, endsound, bou, gaa) hold MediaPlayer objects built with
 * MediaPlayer.create instead. Assets.sp must already exist before the call, and the caller then
 * reads the fields by name.
 */
package com.belsarex.framework;

import android.content.Context;
import android.media.MediaPlayer;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.R;

/**
 * Holds no state of its own; every result is written into Assets.
 */
public class Soundck {
	/**
	 * number selects the stage. -1 adds the ending sounds and 1 to 60 add per-stage sounds. Any
	 * value without a case (0, 32, 44, 61 and up, or a negative other than -1) loads only the
	 * common set. c must be non-null because every load resolves its raw resource through it.
	 * Fields that a case doesn't touch keep whatever a previous call stored in them: calling with
	 * 5 after 2 leaves paki still holding its ID from stage 2.
	 */
	public static void soundcheck(int number,Context c) {
		// SE追加はここで行えます

		Assets.clear = MediaPlayer.create(c, R.raw.clear);
		Assets.kacya = Assets.sp.load(c, R.raw.kacya, 1);
		// Field and resource names don't always match: dondon gets doaakanai here, and below puni
		// gets nechi, shabon gets puni, bosu gets kokon, tap_door gets kann, pan gets paann, tap_f
		// gets fultu and gum_tape gets tape, so search by field rather than by file.
		Assets.dondon = Assets.sp.load(c, R.raw.doaakanai, 1);
		Assets.itemget = Assets.sp.load(c, R.raw.getitem, 1);
		Assets.sentaku = Assets.sp.load(c, R.raw.sentaku, 1);
		// There is no default branch, so an unmatched number leaves the switch with only the
		// common sounds loaded and raises no error. Every case ends in break, so one stage's set
		// is added per call.
		switch (number) {
		// In the ending set, endsound is a MediaPlayer while hanabi is a pool ID.
		case -1:
			Assets.endsound = MediaPlayer.create(c, R.raw.endsound);
			Assets.hanabi = Assets.sp.load(c, R.raw.hanabi, 1);
			break;
		// Cases 1, 4, 9, 24, 41, 43 and 47 each load only puni from nechi, and editing one of them
		// changes only that stage.
		case 1:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;

		// Stage 2 is the only case that loads tap_door, paki and paki_bom.
		case 2:
			Assets.tap_door = Assets.sp.load(c, R.raw.kann, 1);
			Assets.paki = Assets.sp.load(c, R.raw.paki, 1);
			Assets.paki_bom = Assets.sp.load(c, R.raw.pakibon, 1);
			break;
		case 3:
			// gaa is a MediaPlayer set only in cases 3, 21 and 25; other stages that use the same shaa
			// file get it as the SoundPool ID gaa_sp instead.
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			break;
		case 4:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 5:
			Assets.ball_tap = Assets.sp.load(c, R.raw.ball2, 1);
			break;
		case 6:
			// bou is a MediaPlayer built from fire, not a pool ID, so callers must use it as a
			// player object.
			Assets.bou = MediaPlayer.create(c, R.raw.fire);
			break;

		case 7:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 8:
			Assets.poin = Assets.sp.load(c, R.raw.poin, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 9:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 10:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			break;

		case 11:
			Assets.pan = Assets.sp.load(c, R.raw.paann, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.shabon = Assets.sp.load(c, R.raw.puni, 1);
			break;
		case 12:
			// Cases 12, 19 and 29 each load only tap_f from fultu.
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 13:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 14:
			Assets.shuhoon = Assets.sp.load(c, R.raw.shuhoon, 1);
			break;

		case 15:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			break;

		case 16:
			Assets.scissors = Assets.sp.load(c, R.raw.scissors, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.nnnun = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.sakebi = Assets.sp.load(c, R.raw.sakebi, 1);
			Assets.yeehaw = Assets.sp.load(c, R.raw.yeehaw, 1);
			break;
		case 17:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 18:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.tiiin = Assets.sp.load(c, R.raw.tiiin, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			break;
		case 19:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 20:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			break;
		case 21:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.ball_tap = Assets.sp.load(c, R.raw.ball2, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			break;
		case 22:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 23:
			Assets.garasukon = Assets.sp.load(c, R.raw.garasukon, 1);
			break;
		case 24:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 25:
			Assets.gaa = MediaPlayer.create(c, R.raw.shaa);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 26:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.garasukon = Assets.sp.load(c, R.raw.garasukon, 1);
			break;
		case 27:
			Assets.tatata = Assets.sp.load(c, R.raw.tatata, 1);
			break;
		case 28:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			break;
		case 29:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 30:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			break;
		// Stage 31 loads seven stage sounds, more than any other case, and repeats the nnnun,
		// sakebi and yeehaw trio that stage 16 also loads.
		case 31:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.nnnun = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.sakebi = Assets.sp.load(c, R.raw.sakebi, 1);
			Assets.yeehaw = Assets.sp.load(c, R.raw.yeehaw, 1);
			Assets.bokkan = Assets.sp.load(c, R.raw.bokkan, 1);
			break;

		// No case 32 exists, so number 32 gets only the common set.
		case 33:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			Assets.ball_tap = Assets.sp.load(c, R.raw.ball2, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 34:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.shuhoon = Assets.sp.load(c, R.raw.shuhoon, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 35:
			Assets.shabon = Assets.sp.load(c, R.raw.puni, 1);
			Assets.pan = Assets.sp.load(c, R.raw.paann, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 36:
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			break;
		case 37:
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 38:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 39:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.garasukon = Assets.sp.load(c, R.raw.garasukon, 1);
			Assets.yukidarusan = Assets.sp.load(c, R.raw.yukidarusan, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 40:
			Assets.hyuiiin = Assets.sp.load(c, R.raw.hyuiiin, 1);
			Assets.scissors = Assets.sp.load(c, R.raw.scissors, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			break;
		case 41:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 42:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.gum_tape = Assets.sp.load(c, R.raw.tape, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			break;
		case 43:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		// No case 44 exists, so 44 loads only the common sounds. kacyan, loaded by 45 and 46, is a
		// separate field from the common kacya.
		case 45:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.kacyan = Assets.sp.load(c, R.raw.kacyan, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			break;
		case 46:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.kacyan = Assets.sp.load(c, R.raw.kacyan, 1);
			Assets.hera = Assets.sp.load(c, R.raw.hera, 1);
			break;
		case 47:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 48:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.handle = Assets.sp.load(c, R.raw.handle, 1);
			break;
		case 49:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 50:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 51:
			Assets.nnnun = Assets.sp.load(c, R.raw.nnnun, 1);
			Assets.sakebi = Assets.sp.load(c, R.raw.sakebi, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 52:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			break;
		case 53:
			Assets.shuhoon = Assets.sp.load(c, R.raw.shuhoon, 1);
			Assets.shabon = Assets.sp.load(c, R.raw.puni, 1);
			break;
		case 54:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			break;
		case 55:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			break;
		case 56:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.ball_tap = Assets.sp.load(c, R.raw.ball2, 1);
			break;
		case 57:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.boofu = Assets.sp.load(c, R.raw.boofu, 1);
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.bububu = Assets.sp.load(c, R.raw.bububu, 1);
			break;
		case 58:
			Assets.puni = Assets.sp.load(c, R.raw.nechi, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			break;
		case 59:
			Assets.tap_f = Assets.sp.load(c, R.raw.fultu, 1);
			Assets.bosu = Assets.sp.load(c, R.raw.kokon, 1);
			Assets.gum_tape = Assets.sp.load(c, R.raw.tape, 1);
			Assets.scissors = Assets.sp.load(c, R.raw.scissors, 1);
			break;
		// 60 is the highest number with its own case, so any larger number gets only the common
		// set.
		case 60:
			Assets.onoff = Assets.sp.load(c, R.raw.onoff, 1);
			Assets.gum_tape = Assets.sp.load(c, R.raw.tape, 1);
			Assets.gaa_sp = Assets.sp.load(c, R.raw.shaa, 1);
			break;
		}
	}
}
