/*
 * Models one result as a mutable tree reached from the outer object, which has the same eight
 * fields as ParamBean and SentenceBean. Its result holds integer grades, text fields, a list of
 * words and a list of warnings. Each word follows the same phoneme, phonics, score and span layout
 * as SentenceBean, except that its scores carry a list of stress entries. Every getter returns its
 * field as stored, and every setter overwrites the field by reference, with no checks or derived
 * values. New objects hold nulls and zeros until filled, so readers must null-check each level
 * before descending.
 */
package com.syririx.xwidget.text.colorful.bean;

import java.util.List;

/**
 * 单字评测
 */
public class WordBean {


    public String applicationId;
    public String audioUrl;
    public String dtLastResponse;
    /**
     * An int, so it reads 0 both when unset and when explicitly set to 0; no value is given a
     * meaning in this class.
     */
    public int eof;
    public String recordId;
    public String refText;
    /**
     * Null until set; no nested object in this file is created on construction.
     */
    public ResultBean result;
    public String tokenId;

    public String getApplicationId() {
        return applicationId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDtLastResponse() {
        return dtLastResponse;
    }

    public int getEof() {
        return eof;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRefText() {
        return refText;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDtLastResponse(String dtLastResponse) {
        this.dtLastResponse = dtLastResponse;
    }

    public void setEof(int eof) {
        this.eof = eof;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Unlike SentenceBean's result, this one adds stress and warning and has no fluency,
     * integrity, rhythm, speed or rear_tone field.
     */
    public static class ResultBean {

        public String duration;
        public String kernel_version;
        public int overall;
        public int pronunciation;
        public String resource_version;
        /**
         * A single int here, while ScoresBean further down has a field of the same name that is a
         * List of StressBean; the two are unrelated values.
         */
        public int stress;
        /**
         * A null list and an empty list are distinct states here; code that calls size or iterates
         * without a null check throws NullPointerException when the list was never set.
         */
        public List<WarningBean> warning;
        public List<WordsBean> words;

        public String getDuration() {
            return duration;
        }

        public String getKernel_version() {
            return kernel_version;
        }

        public int getOverall() {
            return overall;
        }

        public int getPronunciation() {
            return pronunciation;
        }

        public String getResource_version() {
            return resource_version;
        }

        public int getStress() {
            return stress;
        }

        public List<WarningBean> getWarning() {
            return warning;
        }

        /**
         * Returns the live list, so changes through the returned list change this result.
         */
        public List<WordsBean> getWords() {
            return words;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setKernel_version(String kernel_version) {
            this.kernel_version = kernel_version;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public void setPronunciation(int pronunciation) {
            this.pronunciation = pronunciation;
        }

        public void setResource_version(String resource_version) {
            this.resource_version = resource_version;
        }

        public void setStress(int stress) {
            this.stress = stress;
        }

        public void setWarning(List<WarningBean> warning) {
            this.warning = warning;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        /**
         * Has the same field layout as SentenceBean's WordsBean but is a separate class, so values
         * cannot be assigned between the two files' word types.
         */
        public static class WordsBean {

            public int charType;
            public List<PhonemesBean> phonemes;
            public List<PhonicsBean> phonics;
            /**
             * Null until set; reaching a stress entry means checking scores and then its stress
             * list before indexing.
             */
            public ScoresBean scores;
            public SpanBean span;
            public String word;

            public int getCharType() {
                return charType;
            }

            public List<PhonemesBean> getPhonemes() {
                return phonemes;
            }

            public List<PhonicsBean> getPhonics() {
                return phonics;
            }

            public ScoresBean getScores() {
                return scores;
            }

            public SpanBean getSpan() {
                return span;
            }

            public String getWord() {
                return word;
            }

            public void setCharType(int charType) {
                this.charType = charType;
            }

            public void setPhonemes(List<PhonemesBean> phonemes) {
                this.phonemes = phonemes;
            }

            public void setPhonics(List<PhonicsBean> phonics) {
                this.phonics = phonics;
            }

            public void setScores(ScoresBean scores) {
                this.scores = scores;
            }

            public void setSpan(SpanBean span) {
                this.span = span;
            }

            public void setWord(String word) {
                this.word = word;
            }

            /**
             * Mirrors SentenceBean's PhonemesBean: one phoneme string, an int pronunciation grade
             * that defaults to 0, and its own SpanBeanX span.
             */
            public static class PhonemesBean {

                public String phoneme;
                public int pronunciation;
                /**
                 * SpanBeanX has the same start and end ints as the word's SpanBean but is a
                 * different type, so the two cannot be assigned to each other.
                 */
                public SpanBeanX span;

                public String getPhoneme() {
                    return phoneme;
                }

                public int getPronunciation() {
                    return pronunciation;
                }

                public SpanBeanX getSpan() {
                    return span;
                }

                public void setPhoneme(String phoneme) {
                    this.phoneme = phoneme;
                }

                public void setPronunciation(int pronunciation) {
                    this.pronunciation = pronunciation;
                }

                public void setSpan(SpanBeanX span) {
                    this.span = span;
                }

                public static class SpanBeanX {

                    public int end;
                    public int start;

                    public int getEnd() {
                        return end;
                    }

                    public int getStart() {
                        return start;
                    }

                    public void setEnd(int end) {
                        this.end = end;
                    }

                    public void setStart(int start) {
                        this.start = start;
                    }
                }
            }

            /**
             * The phoneme field here is a list of strings, not the single String used in
             * PhonemesBean, so code treating the two alike must convert between them.
             */
            public static class PhonicsBean {

                public int overall;
                public List<String> phoneme;
                public String spell;

                public int getOverall() {
                    return overall;
                }

                public List<String> getPhoneme() {
                    return phoneme;
                }

                public String getSpell() {
                    return spell;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setPhoneme(List<String> phoneme) {
                    this.phoneme = phoneme;
                }

                public void setSpell(String spell) {
                    this.spell = spell;
                }
            }

            /**
             * Replaces the prominence grade of SentenceBean's ScoresBean with a list of stress
             * entries, so code written against one ScoresBean does not compile against the other.
             */
            public static class ScoresBean {

                public int overall;
                public int pronunciation;
                public List<StressBean> stress;

                public int getOverall() {
                    return overall;
                }

                public int getPronunciation() {
                    return pronunciation;
                }

                public List<StressBean> getStress() {
                    return stress;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setPronunciation(int pronunciation) {
                    this.pronunciation = pronunciation;
                }

                public void setStress(List<StressBean> stress) {
                    this.stress = stress;
                }

                /**
                 * Keeps stress and ref_stress as separate ints and never compares them, so any
                 * match or mismatch test is left to the code that reads both.
                 */
                public static class StressBean {

                    public int overall;
                    /**
                     * Stored as a plain int; this class ties it to no list and checks no range, so
                     * any lookup built on it needs its own bounds check.
                     */
                    public int phoneme_offset;
                    public String phonetic;
                    public int ref_stress;
                    /**
                     * Spell and phonetic are independent strings with no check that either matches
                     * the word or the phonics entries.
                     */
                    public String spell;
                    public int stress;

                    public int getOverall() {
                        return overall;
                    }

                    public int getPhoneme_offset() {
                        return phoneme_offset;
                    }

                    public String getPhonetic() {
                        return phonetic;
                    }

                    public int getRef_stress() {
                        return ref_stress;
                    }

                    public String getSpell() {
                        return spell;
                    }

                    public int getStress() {
                        return stress;
                    }

                    public void setOverall(int overall) {
                        this.overall = overall;
                    }

                    public void setPhoneme_offset(int phoneme_offset) {
                        this.phoneme_offset = phoneme_offset;
                    }

                    public void setPhonetic(String phonetic) {
                        this.phonetic = phonetic;
                    }

                    public void setRef_stress(int ref_stress) {
                        this.ref_stress = ref_stress;
                    }

                    public void setSpell(String spell) {
                        this.spell = spell;
                    }

                    public void setStress(int stress) {
                        this.stress = stress;
                    }
                }
            }

            /**
             * Start and end are stored independently with no enforced order, matching the
             * unchecked pairs elsewhere in these classes.
             */
            public static class SpanBean {

                public int end;
                public int start;

                public int getEnd() {
                    return end;
                }

                public int getStart() {
                    return start;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public void setStart(int start) {
                    this.start = start;
                }
            }
        }

        /**
         * Pairs an int code with a message string; nothing here maps codes to messages, so the two
         * agree only if whatever fills them keeps them consistent.
         */
        public static class WarningBean {
            /**
             * Defaults to 0 when unset, so a warning entry with no code set reads the same as one
             * set to 0.
             */
            public int code;
            public String message;

            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }
}
