/*
 * Wraps a single TicketDetail under a "ticket" field. The getter returns null until setTicket is
 * called.
 */
package com.seldeno.baseapplib.beans;

public class TicketDetailWrap {

    private TicketDetail ticket;


    public TicketDetail getTicket() {
        return ticket;
    }

    public void setTicket(TicketDetail ticket) {
        this.ticket = ticket;
    }


}
