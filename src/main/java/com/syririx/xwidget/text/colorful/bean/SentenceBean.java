/*
 * Models one result as a mutable tree reached from the outer object, which has the same eight
 * fields as ParamBean and WordBean. Its result carries record-wide integer grades, several text
 * fields and a list of words. Each word carries phoneme entries, phonics entries, a score object
 * and a start and end span. Every member is a public field with a pass-through getter and setter,
 * and no method validates, copies or derives anything. A new instance holds null references and
 * zero integers, so readers must null-check every nested level before descending.
 */
package com.syririx.xwidget.text.colorful.bean;

import java.util.List;

/**
 *
 * 整句评测
 */
public class SentenceBean {


    public String applicationId;
    public String audioUrl;
    public String dtLastResponse;
    /**
     * An int field, so a record with no value set reads as 0, which is the same reading as an
     * explicit 0.
     */
    public int eof;
    public String recordId;
    public String refText;
    /**
     * Null until set, and nothing below it is created automatically; reaching a phoneme needs null
     * checks on result, words, the word entry and phonemes in turn.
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
     * Differs from ParamBean's result: it adds rhythm and rear_tone, holds words where that class
     * holds sentences, and has no coherence field; the two types are unrelated despite sharing a
     * name.
     */
    public static class ResultBean {

        public String duration;
        /**
         * Like every int grade in this class, this defaults to 0 when unset and is stored with no
         * range check, so an out-of-range value passes through unchanged.
         */
        public int fluency;
        public int integrity;
        public String kernel_version;
        public int overall;
        public int pronunciation;
        public String resource_version;
        public int rhythm;
        public int speed;
        public List<WordsBean> words;
        /**
         * Held as a String while the other grades are ints; the class neither parses nor restricts
         * its content.
         */
        public String rear_tone;

        public String getDuration() {
            return duration;
        }

        public int getFluency() {
            return fluency;
        }

        public int getIntegrity() {
            return integrity;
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

        public int getRhythm() {
            return rhythm;
        }

        public int getSpeed() {
            return speed;
        }

        /**
         * Returns the live list rather than a copy, so adding or removing entries through it
         * changes this result for every holder.
         */
        public List<WordsBean> getWords() {
            return words;
        }

        public String getRear_tone() {
            return rear_tone;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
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

        public void setRear_tone(String rear_tone) {
            this.rear_tone = rear_tone;
        }

        public void setResource_version(String resource_version) {
            this.resource_version = resource_version;
        }

        public void setRhythm(int rhythm) {
            this.rhythm = rhythm;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        /**
         * WordBean declares its own WordsBean whose ScoresBean has different fields, so instances
         * of the two classes cannot be swapped even though most of their fields match.
         */
        public static class WordsBean {

            /**
             * A plain int with no constants or checks in this class, so its allowed values are
             * whatever the code filling it supplies.
             */
            public int charType;
            /**
             * Both this list and the phonics list are kept independently; nothing here ties their
             * lengths or orders together or to the word string.
             */
            public List<PhonemesBean> phonemes;
            public List<PhonicsBean> phonics;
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
             * Stores a single phoneme string, its own pronunciation grade and a span; the grade
             * defaults to 0 when unset, like the other ints.
             */
            public static class PhonemesBean {

                public String phoneme;
                public int pronunciation;
                /**
                 * Typed as SpanBeanX rather than the word's SpanBean; the two have identical
                 * fields but are separate classes, so moving a span between a word and a phoneme
                 * means copying start and end.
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

            public static class PhonicsBean {

                public int overall;
                /**
                 * A list of strings here, whereas PhonemesBean holds one phoneme String, so the
                 * same name carries different types at the two levels.
                 */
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

                /**
                 * Stores the given list reference without copying, so the caller and this entry
                 * share one list afterwards.
                 */
                public void setPhoneme(List<String> phoneme) {
                    this.phoneme = phoneme;
                }

                public void setSpell(String spell) {
                    this.spell = spell;
                }
            }

            /**
             * Word-level scores; prominence exists only in this file's version of ScoresBean,
             * while WordBean's version holds a list of stress entries instead.
             */
            public static class ScoresBean {

                public int overall;
                public int prominence;
                public int pronunciation;

                public int getOverall() {
                    return overall;
                }

                public int getProminence() {
                    return prominence;
                }

                public int getPronunciation() {
                    return pronunciation;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setProminence(int prominence) {
                    this.prominence = prominence;
                }

                public void setPronunciation(int pronunciation) {
                    this.pronunciation = pronunciation;
                }
            }

            /**
             * Start and end are stored independently, and this class enforces no order or range
             * between them, just as SpanBeanX does not.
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

    }
}
