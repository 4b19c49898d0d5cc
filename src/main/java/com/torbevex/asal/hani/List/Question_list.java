package com.torbevex.asal.hani.List;

/**
 * Holds one question row. Every value is stored through its setter, unchecked.
 */
public class Question_list {
    
    // The id, number and rating variables.
    int ask_id, user_id,number,rating,college_id;

    // The Questions and Time variables.
    String question, time;

    // The image, specialization and full name variables.
    String img,special,fullname;

    // Constructor.
    public Question_list (int user_id,int ask, String question, String special, String time, String img,int number,String fullname,int rating,int college_id) {
        // The constructor takes user_id first and ask second, the reverse of the field order. Both
        // are ints, so swapping them at a call site still compiles and stores the ids under the
        // wrong fields. The same applies to number, rating and college_id, and to the five String
        // parameters.
        this.SetAsk_id(ask);
        this.SetUser_id(user_id);
        this.SetQuestion(question);
        this.SetTime(time);
        this.SetImg(img);
        this.SetSpecial(special);
        this.SetNumber(number);
        this.SetFullName(fullname);
        this.SetRating(rating);
        this.SetCollegeId(college_id);

    }

    //  The User id variable.
    public int GetUser_id(){
        return this.user_id;
    }
    public void SetUser_id(int user_id){
        this.user_id =user_id;
    }

    // The questions id variable.
    public int GetAsk_id(){
        return this.ask_id;
    }
    public void SetAsk_id(int ask_id){
        this.ask_id =ask_id;
    }

    //The question variable.
    public String GetQuestion(){
        return this.question;
    }
    public void SetQuestion(String question){
        this.question =question;
    }

    // The time variable.
    public String GetTime (){
        return this.time;
    }
    public void SetTime(String time){
        this.time =time;
    }

    // The image link variable.
    public String GetImg (){
        return this.img;
    }
    public void SetImg(String img){
        this.img =img;
    }

    // The specialization variable.
    public String GetSpecial (){
        return this.special;
    }
    public void SetSpecial(String special){
        this.special=special;
    }

    // The Answer's number variable.
    public int GetNumber (){
        return this.number;
    }
    public void SetNumber(int number){
        this.number=number;
    }

    // The Full Name variable.
    public String GetFullName (){
        return this.fullname;
    }
    public void SetFullName(String fullname){
        this.fullname=fullname;
    }

    // The Rating variable.
    public int GetRating (){
        return this.rating;
    }
    public void SetRating(int rating){
        this.rating=rating;
    }

    // The college id variable.
    public int GetCollegeId (){
        return this.college_id;
    }
    public void SetCollegeId(int college_id){
        this.college_id=college_id;
    }
}
