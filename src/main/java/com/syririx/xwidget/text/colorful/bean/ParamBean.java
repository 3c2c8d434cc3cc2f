/*
 * Holds one result record as a mutable tree of plain objects. The outer object carries
 * identifiers, the reference text, an end marker and one result. The result carries record-wide
 * integer scores and a list of sentences, and each sentence carries a score, a position pair and a
 * list of word details. Every field is public, and each matching getter or setter reads or writes
 * it directly, with no validation, copying or computed value. A fresh instance has null strings
 * and lists and zero integers until a caller sets them.
 */
package com.syririx.xwidget.text.colorful.bean;

import java.util.List;

/**
 * Declares the same eight top-level fields as SentenceBean and WordBean, but each class nests its
 * own ResultBean type, so a result from one cannot be assigned to another.
 */
public class ParamBean {

    public String applicationId;
    public String audioUrl;
    public String dtLastResponse;
    /**
     * A plain int, so an unset value reads as 0 and cannot be told apart from an explicit 0; this
     * class gives no meaning to any particular value.
     */
    public int eof;
    public String recordId;
    public String refText;
    /**
     * Null until set; code walking down through result, sentences and details must check each
     * level, because no default objects are ever created.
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

    /**
     * Hands back the stored object itself, so changes made through the returned value are seen by
     * every other holder of this record.
     */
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
     * Stores per-record integer scores beside two version strings and a duration held as text;
     * nothing here parses, bounds or combines the scores.
     */
    public static class ResultBean {

        public int coherence;
        /**
         * Kept as a String while the scores are ints, so a caller that needs a number must parse
         * it itself.
         */
        public String duration;
        public int fluency;
        public int integrity;
        public String kernel_version;
        public int overall;
        public int pronunciation;
        public String resource_version;
        /**
         * Keeps whatever order the setter was given, with no sorting or indexing; a null list and
         * an empty list are different states that readers must handle separately.
         */
        public List<SentencesBean> sentences;
        public int speed;

        public int getCoherence() {
            return coherence;
        }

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

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public int getSpeed() {
            return speed;
        }

        public void setCoherence(int coherence) {
            this.coherence = coherence;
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

        public void setResource_version(String resource_version) {
            this.resource_version = resource_version;
        }

        /**
         * Stores the caller's list reference, so later edits to that list show up here and edits
         * made through getSentences show up for the caller.
         */
        public void setSentences(List<SentencesBean> sentences) {
            this.sentences = sentences;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        /**
         * Stores start and end exactly as given with no relation enforced between them, so readers
         * should not assume that start is at most end.
         */
        public static class SentencesBean {

            public int end;
            public int overall;
            public String sentence;
            public int start;
            public List<DetailsBean> details;

            public int getEnd() {
                return end;
            }

            public int getOverall() {
                return overall;
            }

            public List<DetailsBean> getDetails() {
                return details;
            }

            public String getSentence() {
                return sentence;
            }

            public int getStart() {
                return start;
            }

            public void setDetails(List<DetailsBean> details) {
                this.details = details;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }

            public void setSentence(String sentence) {
                this.sentence = sentence;
            }

            public void setStart(int start) {
                this.start = start;
            }

            /**
             * Holds a word string with its own score and a start and end pair, stored and left
             * unchecked the same way as the enclosing sentence's pair.
             */
            public static class DetailsBean {

                public int end;
                public int overall;
                public int start;
                public String word;

                public int getEnd() {
                    return end;
                }

                public int getOverall() {
                    return overall;
                }

                public int getStart() {
                    return start;
                }

                public String getWord() {
                    return word;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public void setOverall(int overall) {
                    this.overall = overall;
                }

                public void setStart(int start) {
                    this.start = start;
                }

                public void setWord(String word) {
                    this.word = word;
                }
            }
        }
    }
}
