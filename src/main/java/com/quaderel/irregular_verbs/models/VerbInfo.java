package com.quaderel.irregular_verbs.models;

/**
 * One irregular verb: its infinitive, its forms and its translations in one language.
 */
public class VerbInfo
{
    public String Name;
    public String Transcription;
    public String FileName;
    public VerbFormInfo[] Forms2;
    public VerbFormInfo[] Forms3;
    public String[] Translations;
}
