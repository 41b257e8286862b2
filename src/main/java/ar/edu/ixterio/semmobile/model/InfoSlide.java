package ar.edu.ixterio.semmobile.model;

public class InfoSlide {
}
