/*
 * Holds three strings naming a book, a module and a study type; the constructor fills all three,
 * and each can later be read or replaced through its accessor or the public field.
 */
package com.minobex.ns.model.memory;

public class UserStudyProcess {

    public String bookId;

    public String moduleName;

    public String studyType;

    public UserStudyProcess(String bookId, String moduleName, String studyType) {
        this.bookId = bookId;
        this.moduleName = moduleName;
        this.studyType = studyType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getStudyType() {
        return studyType;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

}
