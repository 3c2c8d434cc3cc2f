/*
 * Response model for a video-dialogue lesson: the top level holds ids, topics, the video reference
 * and two lists, one of speaking roles and one of sentences. Each SentenceListBean combines
 * sentence data (text, translation, lyric-style timing lines, sound files) with client-side state
 * such as recording paths, score, word results, read and selection flags and a view mode. Timing
 * is derived on demand: getStartDuration and getEndDuration parse the first and second lrc entries
 * and fall back to the stored fields, and getDuration subtracts the two.
 */
package com.minobex.ns.model.study.touch;

import com.minobex.ns.model.Res;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.norvivel.core.utils.StringUtils;

import app.callback.TimeUtils;

import java.util.List;

public class KbRespVideoWords extends Res {

	public String cid;
	public String cname;
	public int id;
	/**
	 * The setter assigns RoleList without "this." because its parameter roleList differs only in
	 * case; the same holds for SentenceList, Image, Name, RoleId, Trans and SoundFile.
	 */
	public List<RoleListBean> RoleList;
	public List<String> topic;
	public List<SentenceListBean> SentenceList;
	public String video;
	public String videoShowName;

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public int getId() {
		return id;
	}

	public List<RoleListBean> getRoleList() {
		return RoleList;
	}

	public List<SentenceListBean> getSentenceList() {
		return SentenceList;
	}

	public List<String> getTopic() {
		return topic;
	}

	public String getVideo() {
		return video;
	}

	public String getVideoShowName() {
		return videoShowName;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoleList(List<RoleListBean> roleList) {
		RoleList = roleList;
	}

	public void setSentenceList(List<SentenceListBean> sentenceList) {
		SentenceList = sentenceList;
	}

	public void setTopic(List<String> topic) {
		this.topic = topic;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVideoShowName(String videoShowName) {
		this.videoShowName = videoShowName;
	}

	/**
	 * One speaking role: an image reference, its display name and the role name.
	 */
	public static class RoleListBean extends Res {

		public String Image;
		public String imageShowName;
		public String Name;

		public String getImage() {
			return Image;
		}

		public String getImageShowName() {
			return imageShowName;
		}

		public String getName() {
			return Name;
		}

		public void setImage(String image) {
			Image = image;
		}

		public void setImageShowName(String imageShowName) {
			this.imageShowName = imageShowName;
		}

		public void setName(String name) {
			Name = name;
		}

	}

	public static class SentenceListBean extends Res {

		public String RoleId;
		public String Trans;
		/**
		 * Stored start time, returned only when lrc is null or empty; otherwise the value parsed
		 * from lrc wins, so setStartDuration has no visible effect then.
		 */
		public long startDuration;
		public List<String> lrc;
		public long endDuration;
		public String NetText;
		/**
		 * String set by setDuration; getDuration does not read it and computes a long from the
		 * start and end times instead.
		 */
		public String duration;
		public String length;
		/**
		 * Has no accessor here; getSoundFile and setSoundFile use the capitalised SoundFile field
		 * below.
		 */
		public String soundFile;
		public String paragraph;
		public String speaker;
		public String recordLocalPath;
		public String recordFilePath;

		/**
		 * Boxed, so it stays null until a score is set; callers unboxing it must check first.
		 */
		public Integer score;
		public List<RespVoiceRecord.ResultBean.WordsBean> words;
		public String uuid;
		public boolean isRead = false;
		public int lineCount;
		/**
		 * Values for viewMode; new beans default to VIEW_MODE_VIDEO_WORDS_ITEM unless built with
		 * the int constructor.
		 */
		public static final int VIEW_MODE_VIDEO_WORDS_ITEM = 1;
		public static final int VIEW_MODE_BLANK = 2;
		public static final int VIEW_MODE_NO_COMPLETE = 3;
		public static final int VIEW_MODE_SCORE = 4;
		public int viewMode = VIEW_MODE_VIDEO_WORDS_ITEM;
		/**
		 * An int kept apart from the boolean isSelect; the two are set and read independently.
		 */
		public int selected;

		public boolean isSelect = false;

		public boolean hasResult = false;
		public String SoundFile;
		public String soundFileShowName;
		public boolean view;

		public SentenceListBean() {
			super();
		}

		/**
		 * Sets only viewMode, leaving every other field at its default, so with lrc null both
		 * timing getters return 0.
		 */
		public SentenceListBean(int viewMode) {
			super();
			this.viewMode = viewMode;
		}

		/**
		 * End minus start as returned by the two getters; if a parse fails that getter yields 0,
		 * so the result can be negative, e.g. start 5000 with a failed end gives -5000.
		 */
		public long getDuration() {
			return getEndDuration() - getStartDuration();
		}

		/**
		 * End time is read from lrc.get(1); with fewer than two entries endDuration is returned.
		 */
		public long getEndDuration() {
			try {
				if (lrc != null && lrc.size() > 1) {
					// Takes the second entry, keeps the text before its first comma, drops any "]"
					// and trims; for "00:05]" the text passed to toMillis is "00:05".
					return TimeUtils.toMillis(StringUtils
							.split(lrc.get(1), ",")[0].replace("]", "").trim());
				}
				// endDuration is used only when lrc is null or has fewer than two entries.
				return endDuration;

			} catch (Exception e) {
				// Any exception while splitting or converting, such as unparsable time text, makes
				// the end time 0 instead of propagating.
				return 0;
			}
		}

		public String getLength() {
			return length;
		}

		public int getLineCount() {
			return lineCount;
		}

		public List<String> getLrc() {
			return lrc;
		}

		public String getNetText() {
			// The closing tag is stripped only when an opening "<i>" is also present; the cleaned
			// value is written back into NetText, so the raw text is lost after the first call.
			if (NetText != null && NetText.contains("<i>")) {
				NetText = NetText.replace("<i>", "");
				NetText = NetText.replace("</i>", "");
			}
			// Em dashes are removed entirely, not replaced with a space.
			if (NetText != null && NetText.contains("\u2014"))
				NetText = NetText.replace("\u2014", "");

			return NetText;
		}

		public String getParagraph() {
			return paragraph;
		}

		public String getRecordFilePath() {
			return recordFilePath;
		}

		public String getRecordLocalPath() {
			return recordLocalPath;
		}

		public String getRoleId() {
			return RoleId;
		}

		public Integer getScore() {
			return score;
		}

		public int getSelected() {
			return selected;
		}

		public String getSoundFile() {
			return SoundFile;
		}

		public String getSoundFileShowName() {
			return soundFileShowName;
		}

		public String getSpeaker() {
			return speaker;
		}

		public long getStartDuration() {

			try {
				// A list with a single entry is enough for the start time, whereas the end time
				// needs at least two entries.
				if (lrc != null && lrc.size() > 0) {

					String lrc_listStr = null;

					for (int i = 0; i < lrc.size(); i++) {
						lrc_listStr += lrc.get(i) + ",";
					}
					// Keeps the text before the first comma of the first entry and drops "[";
					// "[00:01, x" becomes "00:01" before conversion.
					return TimeUtils.toMillis(StringUtils
							.split(lrc.get(0), ",")[0].replace("[", "").trim());

				}

				return startDuration;

			} catch (Exception e) {
				return 0;
			}

		}

		public String getTrans() {
			return Trans;
		}

		public String getUuid() {
			return uuid;
		}

		public int getViewMode() {
			return viewMode;
		}

		public List<RespVoiceRecord.ResultBean.WordsBean> getWords() {
			return words;
		}

		public boolean isHasResult() {
			return hasResult;
		}

		public boolean isRead() {
			return isRead;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public boolean isView() {
			return view;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setEndDuration(long endDuration) {
			this.endDuration = endDuration;
		}

		public void setHasResult(boolean hasResult) {
			this.hasResult = hasResult;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public void setLineCount(int lineCount) {
			this.lineCount = lineCount;
		}

		public void setLrc(List<String> lrc) {
			this.lrc = lrc;
		}

		public void setNetText(String netText) {
			NetText = netText;
		}

		public void setParagraph(String paragraph) {
			this.paragraph = paragraph;
		}

		public void setRead(boolean isRead) {
			this.isRead = isRead;
		}

		public void setRecordFilePath(String recordFilePath) {
			this.recordFilePath = recordFilePath;
		}

		public void setRecordLocalPath(String recordLocalPath) {
			this.recordLocalPath = recordLocalPath;
		}

		public void setRoleId(String roleId) {
			RoleId = roleId;
		}

		public void setScore(Integer score) {
			this.score = score;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public void setSoundFile(String soundFile) {
			SoundFile = soundFile;
		}

		public void setSoundFileShowName(String soundFileShowName) {
			this.soundFileShowName = soundFileShowName;
		}

		public void setSpeaker(String speaker) {
			this.speaker = speaker;
		}

		public void setStartDuration(long startDuration) {
			this.startDuration = startDuration;
		}

		public void setTrans(String trans) {
			Trans = trans;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setView(boolean view) {
			this.view = view;
		}

		public void setViewMode(int viewMode) {
			this.viewMode = viewMode;
		}

		public void setWords(List<RespVoiceRecord.ResultBean.WordsBean> words) {
			this.words = words;
		}

	}

}
