/*
 * Maps each server operation the app can request to the fully qualified name of the class that
 * performs it, so an operation can be passed around as a constant and its class found from that
 * string. Each constant holds one name, which the constructor sets and which getClase and toString
 * both return. The names are plain strings, so the compiler does not tie them to real classes. A
 * class that is renamed or moved must have its string here changed by hand, exact capitalisation
 * included.
 */
package ar.edu.ixterio.semmobile.tasks;

/**
 * The order of the constants only matters to ordinal() and values(), so any stored ordinal would
 * shift if a constant were inserted before existing ones.
 */
public enum Task {
	LOGIN("ar.edu.ixterio.semmobile.tasks.LoginTask"), 
	CONFIG_PUSHER("ar.edu.ixterio.semmobile.tasks.ConfigPusherTask"),
	GET_PARAMETROS("ar.edu.ixterio.semmobile.tasks.GetParametrosTask"),
	CAMBIAR_CLAVE("ar.edu.ixterio.semmobile.tasks.CambiarClaveTask"), 
	GET_TRANSACCIONES("ar.edu.ixterio.semmobile.tasks.GetTransaccionesTask"),
	GET_PUNTOS_DE_VENTA("ar.edu.ixterio.semmobile.tasks.GetPuntosDeVentaTask"),
	GET_ESTADO_ESTACIONAMIENTO("ar.edu.ixterio.semmobile.tasks.GetEstadoEstacionamientoTask"),
	/**
	 * Constant names and class names follow no single rule, e.g. INICIAR_ESTACIONAMIENTO names
	 * IniciaEstacionamientoTask and ACTIVAR_USUARIO names ActivarUsuarioPorCodigoTask, so read an
	 * operation's class from its string rather than deriving it from the constant.
	 */
	INICIAR_ESTACIONAMIENTO("ar.edu.ixterio.semmobile.tasks.IniciaEstacionamientoTask"),
	FIN_ESTACIONAMIENTO("ar.edu.ixterio.semmobile.tasks.FinEstacionamientoTask"),
	GET_ZONAS("ar.edu.ixterio.semmobile.tasks.GetZonasTask"),
	GET_NOTIFICACIONES("ar.edu.ixterio.semmobile.tasks.GetNotificacionesTask"),
	PASAME_SALDO("ar.edu.ixterio.semmobile.tasks.PasameSaldoTask"),
	/**
	 * Each payment provider in the constants below has its own group with start, query and cancel
	 * operations, and credit loads and voluntary payments of the same provider point to separate
	 * classes.
	 */
	CANCELAR_TRANSACCION_DECIDIR (
			"ar.edu.ixterio.semmobile.tasks.CancelarTransaccionDecidirTask"),
	CONSULTAR_ULTIMA_TRANSACCION (
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimaTransaccionDecidirTask"),
	INICIAR_TRANSACCION_DECIDIR(
			"ar.edu.ixterio.semmobile.tasks.IniciarTransaccionDecidirTask"),
	OBTENER_PARAMETROS_DECIDIR_TASK(
			"ar.edu.ixterio.semmobile.tasks.ObtenerParametrosDecidirTask"),
	PAYABLE_FINES_TASK ("ar.edu.ixterio.semmobile.tasks.PayableFinesTask"),
	REGISTRAR_USUARIO_TASK("ar.edu.ixterio.semmobile.tasks.RegistrarUsuarioTask"),
	GET_CARRIERS_TASK("ar.edu.ixterio.semmobile.tasks.GetCarriersTask"),
	INICIAR_CARGA_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoMercadoPagoTask"),
	COMPLETAR_CARGA_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.CompletarCargaCreditoMercadoPagoTask"),
	CANCELAR_CARGA_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.CancelarCargaCreditoMercadoPagoTask"),
	CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimaCargaCreditoMercadoPagoTask"),
	INICIAR_PAGO_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioMercadoPagoTask"),
	COMPLETAR_PAGO_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.CompletarPagoVoluntarioMercadoPagoTask"),
	CANCELAR_PAGO_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.CancelarPagoVoluntarioMercadoPagoTask"),
	CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimoPagoVoluntarioMercadoPagoTask"),
	INICIAR_PAGO_TRANSACCION_PAGOUNO(
			"ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioPagoUnoTask"),
	/**
	 * These two strings start with a lowercase letter because the classes they name, getBaldesTask
	 * and getPorcentajesBaldeTask, are declared that way; the string must match the declared name
	 * case for case.
	 */
	GET_BALDES("ar.edu.ixterio.semmobile.tasks.getBaldesTask"),
	GET_PORCENTAJES_BALDE("ar.edu.ixterio.semmobile.tasks.getPorcentajesBaldeTask"),
	GET_POLIGONOS("ar.edu.ixterio.semmobile.tasks.GetPoligonosTask"),
	OLVIDE_CLAVE("ar.edu.ixterio.semmobile.tasks.OlvideClaveTask"),
	ADD_PATENTE("ar.edu.ixterio.semmobile.tasks.AddPatenteTask"),
	DELETE_PATENTE("ar.edu.ixterio.semmobile.tasks.DeletePatenteTask"),
	GET_PATENTES("ar.edu.ixterio.semmobile.tasks.GetPatentesTask"),
	GET_TARIFAS("ar.edu.ixterio.semmobile.tasks.GetTarifasTask"),
	CANCELAR_TRANSACCION_ECOPAGO (
			"ar.edu.ixterio.semmobile.tasks.CancelarCargaCreditoEcopagoTask"),
	CONSULTAR_ULTIMA_TRANSACCION_ECOPAGO (
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimaCargaCreditoEcopagoTask"),
	INICIAR_TRANSACCION_ECOPAGO(
			"ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoEcopagoTask"),
	CANCELAR_PAGO_VOLUNTARIO_ECOPAGO(
			"ar.edu.ixterio.semmobile.tasks.CancelarPagoVoluntarioEcopagoTask"),
	CONSULTAR_PAGO_VOLUNTARIO_ECOPAGO(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimoPagoVoluntarioEcopagoTask"),
	INICIAR_PAGO_VOLUNTARIO_ECOPAGO(
			"ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioEcopagoTask"),
	OBTENER_DATOS_PERSONALES("ar.edu.ixterio.semmobile.tasks.ObtenerDatosPersonalesTask"),

	CONSULTAR_ESTADO_TRANSACCION_TODOPAGO
			("ar.edu.ixterio.semmobile.tasks.ConsultarEstadoTransaccionTodoPagoTask"),
	CANCELAR_TRANSACCION_TODOPAGO
			("ar.edu.ixterio.semmobile.tasks.CancelarOperacionPendienteTodoPagoTask"),
    INICIAR_TRANSACCION_TODOPAGO
            ("ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoTodoPagoTask"),
    PAGO_VOLUNTARIO_TODOPAGO
            ("ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioTodoPagoTask"),
	CONSULTAR_ULTIMA_CARGA("ar.edu.ixterio.semmobile.tasks.ConsultarUltimaCargaTask"),
	CONSULTAR_ULTIMO_PAGO("ar.edu.ixterio.semmobile.tasks.ConsultaUltimoPagoVoluntarioTask"),
	ACTUALIZAR_USUARIO("ar.edu.ixterio.semmobile.tasks.ActualizarUsuarioTask"),
	ACTIVAR_USUARIO("ar.edu.ixterio.semmobile.tasks.ActivarUsuarioPorCodigoTask"),
	CANCELAR_TRANSACCION_PIM(
			"ar.edu.ixterio.semmobile.tasks.CancelarCargaCreditoPIMTask"),
	CONSULTAR_ULTIMA_TRANSACCION_PIM(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimaCargaCreditoPIMTask"),
	INICIAR_TRANSACCION_PIM("ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoPIMTask"),
	COMPLETAR_OPERACION_PIM("ar.edu.ixterio.semmobile.tasks.CompletarOperacionPendientePIMTask"),
    INICIAR_PAGO_VOLUNTARIO_PIM("ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioPIMTask"),
    CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PIM("ar.edu.ixterio.semmobile.tasks.ConsultarUltimoPagoVoluntarioPIMTask"),
	NOTIFICACIONES_MOBILE("ar.edu.ixterio.semmobile.tasks.NotificacionesMobileTask"),
	CONSULTAR_ULTIMA_TRANSACCION_EPAGO(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimaCargaCreditoEpagoTask"),
	CANCELAR_TRANSACCION_EPAGO(
			"ar.edu.ixterio.semmobile.tasks.CancelarCargaCreditoEPagoTask"),
	INICIAR_CARGA_EPAGO("ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoEPagosTask"),
	OBTENER_PARAMETROS_EPAGO("ar.edu.ixterio.semmobile.tasks.ObtenerParametrosEPagosTask"),
	INICIAR_PAGO_VOLUNTARIO_EPAGO("ar.edu.ixterio.semmobile.tasks.IniciarPagoVoluntarioEPagosTask"),
	CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_EPAGO(
			"ar.edu.ixterio.semmobile.tasks.ConsultarUltimoPagoVoluntarioEPpagoTask"),
	ADD_PROGRAMMING_PARKING("ar.edu.ixterio.semmobile.tasks.AddProgrammingParkingTask"),
	/**
	 * Class names need not end in Task: this constant and the next name GetProgrammingParkings and
	 * DeleteProgrammingParking, so copy a string exactly from the class declaration.
	 */
	GET_PROGRAMMING_PARKING("ar.edu.ixterio.semmobile.tasks.GetProgrammingParkings"),
	DELETE_PROGRAMMING_PARKING("ar.edu.ixterio.semmobile.tasks.DeleteProgrammingParking"),
	MODIFY_PROGRAMMING_PARKING("ar.edu.ixterio.semmobile.tasks.ModifyProgrammingParkingTask"),
	CALCULATE_PRICE_TASK("ar.edu.ixterio.semmobile.tasks.CalculatePriceTask"),
	INIT_PUNCTUAL_PARKING_TASK("ar.edu.ixterio.semmobile.tasks.InitPunctualParkingTask"),
	SUBSCRIPTION_LIST_TASK("ar.edu.ixterio.semmobile.tasks.SubscriptionsListTask"),
	SUBSCRIPTION_DETAIL_TASK("ar.edu.ixterio.semmobile.tasks.SubscriptionDetailsTask"),
	SUBSCRIPTION_START_ECASH_TASK("ar.edu.ixterio.semmobile.tasks.SubscriptionStartEcashTask"),
	SUBSCRIPTION_START_MP_TASK("ar.edu.ixterio.semmobile.tasks.SubscriptionStartMPTask"),
	GET_SENSORES("ar.edu.ixterio.semmobile.tasks.GetSensorTask"),
	CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PAGOUNO("ar.edu.ixterio.semmobile.tasks.ConsultarUltimoPagoVoluntarioPagoUnoTask"),
    REGISTRAR_MAIL("ar.edu.ixterio.semmobile.tasks.RegistrarMailTask"),
	CANCELAR_TRANSACCION_PAGOUNO
			("ar.edu.ixterio.semmobile.tasks.CancelarOperacionPendientePagoUnoTask"),
	CONSULTAR_ULTIMA_TRANSACCION_PAGOUNO
			("ar.edu.ixterio.semmobile.tasks.ConsultarUltimaTransaccionPagoUnoTask"),
	INICIAR_CARGA_PAGOUNO("ar.edu.ixterio.semmobile.tasks.IniciarCargaCreditoPagoUnoTask"),
	/**
	 * The semicolon closes the constant list; a new operation goes in as another constant before
	 * it, carrying its class name.
	 */
	GET_VERSION("ar.edu.ixterio.semmobile.tasks.GetVersionTask");
	
	// fully qualified name of the FunctionTask implementation for this operation
	private String clase;
	/**
	 * Enum constructors are implicitly private, so the only instances are the constants above,
	 * each holding the class name given in its declaration.
	 */
	Task(String clase){
		this.clase=clase;
	}
	/**
	 * Returns the stored class name, the same value toString gives.
	 */
	public String getClase() {
		return clase;
	}
	/**
	 * Overridden so that string concatenation and logging of a Task show the class name, while
	 * name() and valueOf keep using the constant name, e.g. LOGIN.name() is "LOGIN" but
	 * String.valueOf(LOGIN) is the full class path.
	 */
	@Override
	public String toString(){ return clase;}
}
