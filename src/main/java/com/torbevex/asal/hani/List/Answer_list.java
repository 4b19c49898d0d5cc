/*
 * Bundles one answer row: the answerer's name, the answer text and a number kept as text, plus
 * integer ids and flags for the requesting user, answering user, question, rating, position and
 * college. The constructor fills every field through its setters, so each getter returns exactly
 * what was passed in until a setter changes it.
 */
package com.torbevex.asal.hani.List;

public class Answer_list {

    // User ids, expert user name and number of the answer.
    int rating,user_poisition,request_user_id,answer_user_id,ask_id,right_answer,college_id;
    /**
     * number is a String here, unlike the int answer count in Question_list, so callers pass it as
     * text.
     */
    String expert_user,answer,number;

    // Constructor
    public Answer_list(String expert, String answer,String num, int right_ans,int request_user,int answer_user,int ask_id,int rating,int user_poisition,int college_id){
        // Parameter order differs from field order (expert, answer, num, right_ans, request_user,
        // answer_user, ask_id, rating, user_poisition, college_id); seven of the parameters are
        // ints, so swapping two of them still compiles.
        this.SetExpert_user(expert);
        this.SetAnswer(answer);
        this.SetNumber(num);
        this.SetRightAnswer(right_ans);
        this.SetRequestUserId(request_user);
        this.SetAnswerUserId(answer_user);
        // The ask_id argument goes into the field read by GetAskUserId.
        this.SetAskUserId(ask_id);
        this.SetRating(rating);
        this.SetUser_Posistion(user_poisition);
        this.SetCollegeId(college_id);
    }

    //For expert_user
    public String GetExpert_user(){
        return this.expert_user;
    }
    public void SetExpert_user(String expert_user){
        this.expert_user = expert_user;
    }

    //For answer
    public String GetAnswer(){
        return this.answer;
    }
    public void SetAnswer(String answer){
        this.answer = answer;
    }

    //For answer number
    public String GetNumber(){
        return this.number;
    }
    public void SetNumber(String number){
        this.number = number;
    }

    //For right answer
    public int GetRightAnswer(){
        return this.right_answer;
    }
    public void SetRightAnswer(int right_answer){
        this.right_answer = right_answer;
    }

    //For request_user_id
    public int GetRequestUserId(){
        return this.request_user_id;
    }
    public void SetRequestUserId(int request_user_id){
        this.request_user_id = request_user_id;
    }

    //For answer_user_id
    public int GetAnswerUserId(){
        return this.answer_user_id;
    }
    public void SetAnswerUserId(int answer_user_id){
        this.answer_user_id = answer_user_id;
    }

    //For ask_id
    public int GetAskUserId(){
        return this.ask_id;
    }
    public void SetAskUserId(int ask_id){
        this.ask_id = ask_id;
    }

    //For user posisition
    public int GetUser_Posistion(){
        return this.user_poisition;
    }
    public void SetUser_Posistion(int user_poisition){
        this.user_poisition = user_poisition;
    }

    //For rating
    public int GetRating(){
        return this.rating;
    }
    public void SetRating(int rating){
        this.rating = rating;
    }

    //For college id
    public void SetCollegeId(int college_id){
        this.college_id = college_id;
    }
    public int GetCollegeId(){
        return this.college_id;
    }
}
