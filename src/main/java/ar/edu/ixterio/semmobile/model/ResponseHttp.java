package ar.edu.ixterio.semmobile.model;

import androidx.annotation.Keep;

@Keep
public class ResponseHttp  {
    //INICIO PROPIEDADES DE CLASE
    private Integer errorCode;
    private String messageError;

    //INICIO CONSTRUCTORES
    public ResponseHttp() {}

    //INICIO GETTER
    public Integer getErrorCode() {
        return errorCode;
    }
    public String getMessageError() {
        return messageError;
    }

    //INICIO SETTER
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }
    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    //INICIO CONSTRUCTOR ALTERNATIVO PARA SETEO MINIMO
    public ResponseHttp(Integer errorCode, String messageError) {
        this.setErrorCode(errorCode);
        this.setMessageError(messageError);
    }
}
