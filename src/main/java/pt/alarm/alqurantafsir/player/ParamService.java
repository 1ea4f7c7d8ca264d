/*
 * Gives a surah's display name and its aya count from two hard-coded tables indexed by surah
 * number. Both tables run from the last surah to the first, so each lookup converts surah number n
 * to index 114 - n. LocalAudioManager uses the aya count to build the file name of a surah's final
 * aya, which is why the counts must match the audio files on disk. Each call rebuilds its table,
 * and no state is kept between calls.
 */
package pt.alarm.alqurantafsir.player;

public class ParamService {

    public String getSurahName(int surahID) {
        // Names are stored in reverse order: index 0 is surah 114
        String[] values = {"An-Nas", "Al-Falaq", "Al-Ikhlas", "Al-Lahab", "An-Nasr", "Al-Kafirun", "Al-Kausar",
                           "Al-Ma'un", "Quraisy", "Al-Fil", "Al-Humazah", "Al-'Asr", "At-Takasur", "Al-Qari'ah",
                           "Al-'Adiyat", "Az-Zalzalah", "Al-Bayyinah", "Al-Qadr", "Al-'Alaq", "At-Tin", "Asy-Syarh", "Ad-Duha", "Al-Lail",
                           "Asy-Syams", "Al-Balad", "Al-Fajr", "Al-Ghasyiyah", "At-A'la", "At-Tariq", "Al-Buruj", "Al-Insyiqaq",
                           "Al-Mutaffifin", "Al-Infitar", "At-Takwir", "'Abasa", "An-Nazi'at", "An-Naba'", "Al-Mursalat", "Al-Insan",
                           "Al-Qiyamah", "Al-Muddassir", "Al-Muzzammil", "Al-Jinn", "Nuh", "Al-Ma'arij", "Al-Haqqah", "Al-Qalam",
                           "Al-Mulk", "At-Tahrim", "At-Talaq", "At-Tagabun", "Al-Munafiqun", "Al-Jumu'ah", "As-Saff", "Al-Mumtahanah",
                           "Al-Hasyr", "Al-Mujadalah", "Al-Hadid", "Al-Waqi'ah", "Ar-Rahman", "Al-Qamar", "An-Najm", "At-Tur",
                           "Az-Zariyat", "Qaf", "Al-Hujurat", "Al-Fath", "Muhammad", "Al-Ahqaf", "Al-Jasiyah", "Ad-Dukhan",
                           "Az-Zukhruf", "Asy-Syura", "Fussilat", "Gafir", "Az-Zumar", "Sad", "As-Saffat", "Yasin", "Fatir", "Saba'",
                           "Al-Ahzab", "As-Sajdah", "Luqman", "Ar-Rum", "Al-Ankabut", "Al-Qasas", "An-Naml", "Asy-Syu'ara",
                           "Al-Furqan", "An-Nur", "Al-Mu'minun", "Al-Hajj", "Al-Anbiya", "Taha", "Maryam", "Al-Kahf", "Al-Isra'",
                           "An-Nahl", "Al-Hijr", "Ibrahim", "Ar-Ra'd", "Yusuf", "Hud", "Yunus", "At-Taubah", "Al-Anfal", "Al-A'raf",
                           "Al-An'am", "Al-Ma'idah", "An-Nisa'", "Ali'Imran", "Al-Baqarah", "Al-Fatihah"};

        // An ID of 0 is treated as unset and returns a placeholder instead of indexing the table.
        if (surahID==0) {
            return "Not Defined";
        } else {
            // Surah 1 maps to index 113 (Al-Fatihah) and surah 114 maps to index 0 (An-Nas). An ID
            // above 114 yields a negative index and throws ArrayIndexOutOfBoundsException.
            return values[114 - surahID];
        }
    }

    public int getAyaCount(int surahID) {
        // Counts are stored in reverse order: index 0 is surah 114
        int[] values = {6, 5, 4, 5, 3, 6, 3, 7, 4, 5, 9, 3, 8, 11, 11, 8, 8, 5, 19, 8, 8, 11, 21, 15, 20, 30, 26, 19, 17
                , 22, 25, 36, 19, 29, 42, 46, 40, 50, 31, 40, 56, 20, 28, 28, 44, 52, 52, 30, 12, 12, 18, 11, 11, 14, 13
                , 24, 22, 29, 96, 78, 55, 62, 49, 60, 45, 18, 29, 38, 35, 37, 59, 89, 53, 54, 85, 75, 88, 182, 83, 45, 54
                , 73, 30, 34, 60, 69, 88, 93, 227, 77, 64, 118, 78, 112, 135, 98, 110, 111, 128, 99, 52, 43, 111, 123, 109
                , 129, 75, 206, 165, 120, 176, 200, 286, 7 };
        // Surah 2 gives index 112, which holds 286, and surah 114 gives index 0, which holds 6.
        // This method has no check for 0, so an ID of 0 reads index 114.
        return values[114 - surahID];
    }

}
