// Stand-in for the metadata server: evaluates the XMLSelect search strings the plug-ins send.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * search := step;  step := ('*' | Type) ('[' or ']')*;  or := and ('or' and)*;  and := term ('and' term)*;
 * term := '(' or ')' | '@' Attr ('=' | '!=') 'value' | Association '/' step ('/' Association '/' step)*.
 * "@Id" and "@ID" are the object's id; a path term holds if some associated object matches.
 */
final class MdSelect
{
   private final MdGraph m_graph;
   private final String m_s;
   private int m_p;

   private MdSelect(MdGraph graph, String search)
   {
      m_graph = graph;
      m_s = search;
   }

   static Predicate<MdGraph.Obj> parse(MdGraph graph, String search) throws MdException
   {
      MdSelect s = new MdSelect(graph, search);
      try
      {
         Predicate<MdGraph.Obj> p = s.step();
         s.skip();
         if (s.m_p == s.m_s.length())
            return p;
      }
      catch (RuntimeException e)
      {
         // reported below
      }
      throw new MdException("The XMLSelect search string is not understood: " + search);
   }

   private Predicate<MdGraph.Obj> step()
   {
      String type = skip() == '*' ? String.valueOf(m_s.charAt(m_p++)) : word();
      List<Predicate<MdGraph.Obj>> preds = new ArrayList<>();
      while (skip() == '[')
      {
         m_p++;
         preds.add(or());
         expect(']');
      }
      return o -> (type.equals("*") || MdGraph.isA(o.type, type)) && preds.stream().allMatch(p -> p.test(o));
   }

   private Predicate<MdGraph.Obj> or()
   {
      Predicate<MdGraph.Obj> p = and();
      while (keyword("or"))
         p = p.or(and());
      return p;
   }

   private Predicate<MdGraph.Obj> and()
   {
      Predicate<MdGraph.Obj> p = term();
      while (keyword("and"))
         p = p.and(term());
      return p;
   }

   private Predicate<MdGraph.Obj> term()
   {
      char c = skip();
      if (c == '(')
      {
         m_p++;
         Predicate<MdGraph.Obj> p = or();
         expect(')');
         return p;
      }
      if (c == '@')
      {
         m_p++;
         String attr = word();
         boolean not = skip() == '!';
         if (not)
            m_p++;
         expect('=');
         char q = skip();
         int end = m_s.indexOf(q, m_p + 1);
         if ((q != '\'' && q != '"') || end < 0)
            throw new IllegalArgumentException();
         String value = m_s.substring(m_p + 1, end);
         m_p = end + 1;
         return o -> (attr.equalsIgnoreCase("Id") ? o.id : o.attr(attr)).equals(value) != not;
      }
      return path();
   }

   private Predicate<MdGraph.Obj> path()
   {
      String assoc = word();
      expect('/');
      Predicate<MdGraph.Obj> step = step();
      Predicate<MdGraph.Obj> next = null;
      if (skip() == '/')
      {
         m_p++;
         next = path();
      }
      Predicate<MdGraph.Obj> rest = next;
      return o ->
      {
         for (String id : o.assocs.getOrDefault(MdGraph.canon(o.type, assoc), List.of()))
         {
            MdGraph.Obj t = m_graph.get(id);
            if (t != null && step.test(t) && (rest == null || rest.test(t)))
               return true;
         }
         return false;
      };
   }

   private boolean keyword(String k)
   {
      skip();
      int e = m_p + k.length();
      if (m_s.startsWith(k, m_p) && e < m_s.length() && !Character.isLetterOrDigit(m_s.charAt(e)))
      {
         m_p = e;
         return true;
      }
      return false;
   }

   private String word()
   {
      skip();
      int b = m_p;
      while (m_p < m_s.length() && (Character.isLetterOrDigit(m_s.charAt(m_p)) || m_s.charAt(m_p) == '_'))
         m_p++;
      if (b == m_p)
         throw new IllegalArgumentException();
      return m_s.substring(b, m_p);
   }

   private void expect(char c)
   {
      if (skip() != c)
         throw new IllegalArgumentException();
      m_p++;
   }

   /** Skips blanks; returns the next character, or 0 at the end. */
   private char skip()
   {
      while (m_p < m_s.length() && Character.isWhitespace(m_s.charAt(m_p)))
         m_p++;
      return m_p < m_s.length() ? m_s.charAt(m_p) : 0;
   }
}
