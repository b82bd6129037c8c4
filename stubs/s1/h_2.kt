// Stand-in for the event-upload library's uploader, holding its event stores.
package s1

class h_2(val c: t1.i_2, val i: t1.i_2)
